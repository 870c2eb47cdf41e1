package app.pairing

import app.pairing.LinkCodec.readPacket
import com.brariria.capturestudio.screenshare.ProtocolException
import java.io.InputStream

/**
 * Reads the packets of one connection in the given framing. SECURE_V2 packets must arrive
 * numbered 1, 2, ... without gaps or repeats.
 */
class PacketReader(private val version: ProtocolVersion) {
    private var lastSequence = 0L

    @Synchronized
    fun read(input: InputStream, maxPayloadBytes: Int): Packet {
        val packet = input.readPacket(maxPayloadBytes, version)
        if (version == ProtocolVersion.SECURE_V2) {
            if (packet.sequence != lastSequence + 1) throw ProtocolException("Unexpected Brariria Link sequence")
            lastSequence = packet.sequence
        }
        return packet
    }
}
