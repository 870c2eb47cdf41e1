package app.pairing

import java.io.OutputStream

/**
 * Writes packets to one connection in the given framing. SECURE_V2 numbers the packets 1, 2, ...
 * in write order.
 */
class PacketWriter(private val output: OutputStream, private val mode: ProtocolVersion) {
    private var sequence = 0L

    @Synchronized
    fun writeTo(packet: Packet) {
        val numbered = if (mode == ProtocolVersion.SECURE_V2) {
            sequence = if (sequence >= 0xffff_ffffL) 1L else sequence + 1
            packet.withSequence(sequence)
        } else {
            packet
        }
        LinkCodec.writePacket(numbered, output, mode)
    }
}
