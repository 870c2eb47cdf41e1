package app.capture3

/**
 * Generation gate of [AudioPassthrough]: each start, pause or release bumps [generation] (under
 * the gate's lock), and work posted for an older generation is refused by [accept]. [retryCount]
 * counts the no-device retries made for the current generation.
 */
class Throttle {
    @Volatile var generation = 0L
    @Volatile var retryCount = 0

    fun accept(candidate: Long): Boolean = synchronized(this) { candidate == generation }
}
