package app.pairing

/** A new protocol 2 invitation together with the reservation it holds in the secure session. */
internal data class ReservedInvitation(val reservation: Long, val invitation: Invitation)
