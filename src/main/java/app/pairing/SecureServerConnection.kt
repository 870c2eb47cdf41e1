/*
 * Bundles what a server keeps after authenticating a secure link: the TLS socket, the
 * authenticated peer, its PacketReader, and the nullable invitation reservation and consumed
 * PairingWindow.
 */
package app.pairing

import javax.net.ssl.SSLSocket

data class SecureServerConnection(
    val socket: SSLSocket,
    val peer: AuthenticatedPeer,
    val packetReader: PacketReader,
    val invitationReservation: Long?,
    val consumedSecret: PairingWindow?,
) {
    /**
     * Same fields as the generated toString, but under the name BraririaLinkSecureServerConnection.
     */
    override fun toString(): String =
        "BraririaLinkSecureServerConnection(socket=$socket, peer=$peer, packetReader=$packetReader" +
            ", invitationReservation=$invitationReservation, consumedSecret=$consumedSecret)"
}
