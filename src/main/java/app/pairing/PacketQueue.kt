package app.pairing

import java.util.ArrayDeque
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Byte cap applies to pending video frames only; other kinds are capped by count.
 */
private const val MAXIMUM_PLAYBACK_QUEUE_BYTES = 4 * 1024 * 1024

/**
 * All state is guarded by lock. Each packet kind has its own retention policy, and take() blocks
 * until data arrives or the queue closes.
 */
class PacketQueue {
    internal val lock = ReentrantLock()
    internal val notEmpty = lock.newCondition()
    private val queue = ArrayDeque<Packet>()
    private var open = true
    /**
     * Starts true, so ordinary video frames are dropped until the first key frame.
     */
    private var awaitingKeyFrame = true

    /** The pending packets and the accepting flag, for LinkSender's replace and close under [lock]. */
    internal val pending: ArrayDeque<Packet>
        get() = queue
    internal var accepting: Boolean
        get() = open
        set(value) {
            open = value
        }

    fun offer(packet: Packet): EnqueueResult {
        val kind = packet.kind
        return lock.withLock<EnqueueResult> {
            if (!open) return@withLock EnqueueResult.CLOSED
            val result = when (kind) {
                PacketType.VIDEO_CONFIGURATION -> {
                    queue.removeIf(COMMAND_FILTER)
                    // After re-registration, delta frames are dropped until a fresh key frame
                    // arrives.
                    awaitingKeyFrame = true
                    queue.addLast(packet)
                    EnqueueResult.ENQUEUED
                }
                PacketType.AUDIO_CONFIGURATION -> {
                    queue.removeIf(AUDIO_CONFIG_FILTER)
                    queue.addLast(packet)
                    EnqueueResult.ENQUEUED
                }
                PacketType.AUDIO_FRAME -> {
                    // Keep at most 10 pending audio packets, dropping the oldest first.
                    while (queue.count { it.kind == kind } >= 10) {
                        queue.iterator().removeFirstMatching { it.kind == kind }
                    }
                    queue.addLast(packet)
                    EnqueueResult.ENQUEUED
                }
                PacketType.VIDEO_FRAME -> enqueueLocked(packet)
                else -> {
                    // Keep at most 4 pending packets of any other kind, dropping the oldest first.
                    while (queue.count { it.kind == kind } >= 4) {
                        queue.iterator().removeFirstMatching { it.kind == kind }
                    }
                    queue.addLast(packet)
                    EnqueueResult.ENQUEUED
                }
            }
            // Only ENQUEUED adds a packet, so only then is one waiting taker woken.
            if (result == EnqueueResult.ENQUEUED) notEmpty.signal()
            return@withLock result
        }
    }

    @Throws(InterruptedException::class)
    fun take(): Packet? {
        lock.withLock {
            // Loop guards against spurious wakeups; null is returned only when closed and drained.
            while (queue.isEmpty() && open) notEmpty.await()
            return queue.pollFirst()
        }
    }

    // Flag 4 packets always pass; flag 1 (key frame) flushes pending video frames.
    // Other frames are dropped while waiting for a key frame, and a backlog requests a new one.
    private fun enqueueLocked(packet: Packet): EnqueueResult {
        val flags = packet.flags
        if (flags and 4 != 0) {
            queue.addLast(packet)
            return EnqueueResult.ENQUEUED
        }
        if (flags and 1 != 0) {
            queue.removeIf(::isVideoFrame)
            awaitingKeyFrame = false
            queue.addLast(packet)
            return EnqueueResult.ENQUEUED
        }
        // Frames without a preceding key frame are dropped.
        if (awaitingKeyFrame) return EnqueueResult.DROPPED
        val pendingBytes = queue.sumOf { if (isVideoFrame(it)) it.payload.size else 0 }
        // Pending frames over the byte cap mean the consumer is behind. The check also fires for
        // one oversized frame, e.g. a 5 MiB frame against the 4 MiB cap. The new frame is dropped,
        // not queued.
        if (pendingBytes + packet.payload.size > MAXIMUM_PLAYBACK_QUEUE_BYTES) {
            // Flush the backlog and gate on a new key frame rather than deliver a gap.
            queue.removeIf(::isVideoFrame)
            awaitingKeyFrame = true
            return EnqueueResult.REQUEST_KEY_FRAME
        }
        queue.addLast(packet)
        return EnqueueResult.ENQUEUED
    }

    /**
     * Iterates head first, so this removes the oldest match. It does nothing when no element
     * matches.
     */
    private fun MutableIterator<Packet>.removeFirstMatching(predicate: (Packet) -> Boolean) {
        while (hasNext()) {
            if (predicate(next())) {
                remove()
                return
            }
        }
    }
}

private fun isVideoFrame(packet: Packet): Boolean = packet.kind == PacketType.VIDEO_FRAME

/** A new video configuration replaces any pending configuration and the frames encoded before it. */
private val COMMAND_FILTER = java.util.function.Predicate<Packet> {
    it.kind == PacketType.VIDEO_CONFIGURATION || it.kind == PacketType.VIDEO_FRAME
}

private val AUDIO_CONFIG_FILTER = java.util.function.Predicate<Packet> { it.kind == PacketType.AUDIO_CONFIGURATION }
