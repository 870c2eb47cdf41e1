package app.pairing

/**
 * A still screen makes the encoder send few frames. When a delta frame follows a gap of at least
 * [gapNanos] and receivers are connected, a key frame is asked for so that a receiver which lost
 * a frame during the gap recovers at once.
 */
class IdleGapPolicy(private val gapNanos: Long = 1_000_000_000L) {
    private var lastFrameNanos = 0L

    @Synchronized
    fun shouldRequestKeyFrame(keyFrame: Boolean, nowNanos: Long, hasReceivers: Boolean): Boolean {
        val previous = lastFrameNanos
        lastFrameNanos = nowNanos
        return !keyFrame && hasReceivers && previous != 0L && nowNanos - previous >= gapNanos
    }
}
