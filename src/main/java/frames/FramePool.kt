package frames

import app.capture3.FrameTimingEvidence

/**
 * The timestamps (System.nanoTime) of the last [capacity] frames; the oldest drops out first.
 */
class FramePool(private val capacity: Int) {
    private val timestamps = ArrayDeque<Long>(capacity)
    /** Frames added since the pool was created or last reset. */
    private var delivered = 0L

    @Synchronized
    fun add(timestampNanos: Long) {
        if (timestamps.size == capacity) timestamps.removeFirst()
        timestamps.addLast(timestampNanos)
        delivered++
    }

    /** The frame count with the latest and the longest interval between the kept timestamps, in ms. */
    @Synchronized
    internal fun snapshot(): FrameTimingEvidence {
        val intervals = timestamps.zipWithNext { a, b -> (b - a) / 1_000_000.0 }
        return FrameTimingEvidence(delivered, intervals.lastOrNull(), intervals.maxOrNull())
    }

    @Synchronized
    fun reset() {
        timestamps.clear()
        delivered = 0L
    }
}
