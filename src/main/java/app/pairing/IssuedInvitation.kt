/*
 * Pairs an Invitation with the Long reservation it was issued under.
 */
package app.pairing

data class IssuedInvitation(
    val reservation: Long,
    val invitation: Invitation,
)
