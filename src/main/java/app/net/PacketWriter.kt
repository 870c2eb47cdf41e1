package app.net

import app.director.ProgramStreamPacket
import java.io.DataOutputStream

/**
 * Writes one RTMP message as chunks: a full (format 0) header, then the payload in chunks of 4096
 * bytes, the size the connection announces in its first message, each continuation with a format 3
 * header.
 */
object PacketWriter {
    private const val CHUNK_SIZE = 4096

    fun write(output: DataOutputStream, packet: ProgramStreamPacket) {
        // Chunk streams: 2 protocol control, 3 commands, 4 audio, 5 data, 6 video.
        val chunkStream = when (packet.type) {
            8 -> 4
            9 -> 6
            18 -> 5
            17, 20 -> 3
            else -> 2
        }
        // The packet holds the message stream id in timestamp and the time in milliseconds in
        // timeOffset.
        val time = packet.timeOffset and 0xFFFFFFFFL
        val extended = time >= 0xFFFFFF
        val payload = packet.payload
        output.writeByte(chunkStream)
        writeInt24(output, if (extended) 0xFFFFFF else time.toInt())
        writeInt24(output, payload.size)
        output.writeByte(packet.type)
        // The message stream id is little-endian.
        val streamId = packet.timestamp
        output.writeByte(streamId and 0xFF)
        output.writeByte((streamId shr 8) and 0xFF)
        output.writeByte((streamId shr 16) and 0xFF)
        output.writeByte((streamId shr 24) and 0xFF)
        if (extended) output.writeInt(time.toInt())
        var offset = 0
        while (true) {
            val length = minOf(CHUNK_SIZE, payload.size - offset)
            output.write(payload, offset, length)
            offset += length
            if (offset >= payload.size) break
            output.writeByte(0xC0 or chunkStream)
            if (extended) output.writeInt(time.toInt())
        }
    }

    private fun writeInt24(output: DataOutputStream, value: Int) {
        output.writeByte((value shr 16) and 0xFF)
        output.writeByte((value shr 8) and 0xFF)
        output.writeByte(value and 0xFF)
    }
}
