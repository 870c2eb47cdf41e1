package app.pairing

/** Counts sent frames and gives the measured rate once per [windowNanos], null in between. */
class FpsMeter(private val windowNanos: Long = 1_000_000_000L) {
    private var windowStart = 0L
    private var frames = 0

    @Synchronized
    fun sample(nowNanos: Long): Float? {
        if (windowStart == 0L) {
            windowStart = nowNanos
            frames = 0
            return null
        }
        frames++
        val elapsed = nowNanos - windowStart
        if (elapsed < windowNanos) return null
        val fps = frames * 1_000_000_000f / elapsed
        windowStart = nowNanos
        frames = 0
        return fps
    }
}
