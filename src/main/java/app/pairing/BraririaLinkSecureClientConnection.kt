package app.pairing

import app.counter.OutgoingSequence
import app.transport.PacketReader
import javax.net.ssl.SSLSocket

data class BraririaLinkSecureClientConnection(
    val socket: SSLSocket,
    val packetReader: PacketReader,
    val outgoingSequence: OutgoingSequence,
)
