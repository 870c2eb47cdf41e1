package frames

/**
 * The timestamps (System.nanoTime) of the last [capacity] frames; the oldest drops out first.
 */
class FramePool(private val capacity: Int) {
    private val timestamps = ArrayDeque<Long>(capacity)

    @Synchronized
    fun add(timestampNanos: Long) {
        if (timestamps.size == capacity) timestamps.removeFirst()
        timestamps.addLast(timestampNanos)
    }
}
