/*
 * Sends one encoded video buffer to an RTMP publisher. It does so only while its generation
 * matches the controller's recording generation and the publisher is publishing and not closed.
 * Any failure while building or queuing the packet aborts the publisher.
 */
package app.director

import app.android.NalUnits

class DirectorPacketCallback(
    private val timestamp: Long,
    private val owner: DirectorController,
    private val target: RtmpPublisher?
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(
        context: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any {
        val useIdr = context as Boolean
        val data = p2 as ByteArray
        val packet = p3 as Long
        val cfg = p4 as Boolean
        // A stale generation drops the buffer, so callbacks from an earlier recording never reach
        // a newer stream.
        if (timestamp != owner.recordingGeneration.get()) return Unit
        val p = target ?: return Unit
        if (!p.publishing.get() || p.closed.get()) return Unit

        runCatching {
            val payload = if (useIdr) {
                // A buffer over 65536 bytes throws here, and that aborts the publisher.
                require(data.size <= 65536)
                byteArrayOf(-81, 1) + data
            } else NalUnits.toAvcPacket(data, cfg)
            
            // The type is 8 when useIdr is true and 9 otherwise. The time is divided by 1000, so
            // 2,500,000 becomes 2500.
            p.enqueue(ProgramStreamPacket(if (useIdr) 8 else 9, p.streamId, packet / 1000, payload))
        }.onFailure { p.abort() }
        return Unit
    }
}
