/*
 * Bundles a TLS socket with its packet reader and outgoing sequence.
 */
package app.pairing

import javax.net.ssl.SSLSocket

data class BraririaLinkSecureClientConnection(
    val socket: SSLSocket,
    val packetReader: PacketReader,
    val outgoingSequence: OutgoingSequence,
)
