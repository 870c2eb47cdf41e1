package app.capture3

import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicReference

/**
 * Single-slot state holder whose transitions are atomic compare-and-set updates.
 *
 * Kind 1 starts with an inactive [CaptureSnapshot] whose epoch grows on every acquire and
 * release; other kinds start empty and hand out a [CaptureSinkHolder] for a claimed slot.
 */
class LockedCounter(kind: Int) {

    /**
     * Kind 1 starts inactive at epoch 0, so active epochs are odd: acquire gives 1, release gives
     * 2, the next acquire gives 3. On other kinds the snapshot methods fail their cast on the null
     * or token state.
     */
    val state = AtomicReference<Any?>(
        when (kind) {
            1 -> CaptureSnapshot(false, 0L)
            else -> null
        }
    )

    /**
     * Always true for kind 1, which never holds null.
     */
    fun isOpen(): Boolean = state.get() != null

    // Marks the snapshot active with the next epoch; null if it is already active
    fun acquire(): Long? {
        while (true) {
            val current = state.get() as CaptureSnapshot
            if (current.active) return null

            val next = CaptureSnapshot(true, current.epoch + 1L)
            // A failed compare-and-set means another thread changed the state, so the loop rereads
            // and tries again.
            if (state.compareAndSet(current, next)) return next.epoch
        }
    }

    fun isHolding(expectedEpoch: Long): Boolean {
        val s = state.get() as CaptureSnapshot
        return s.active && s.epoch == expectedEpoch
    }

    fun release(): Boolean {
        while (true) {
            val current = state.get() as CaptureSnapshot
            if (!current.active) return false

            val next = CaptureSnapshot(false, current.epoch + 1L)
            if (state.compareAndSet(current, next)) return true
        }
    }

    fun peekCount(): Long? {
        val s = state.get() as CaptureSnapshot
        return if (s.active) s.epoch else null
    }

    // Polls every 25 ms for the slot while keepWaiting holds; a slot claimed after it stopped holding is closed again
    suspend fun waitUntilClosed(keepWaiting: () -> Boolean): CaptureSinkHolder? {
        while (keepWaiting()) {
            val holder = tryAcquireSlot()
            if (holder == null) {
                delay(25L)
                continue
            }
            // Checked again because keepWaiting may have turned false while the slot was being
            // claimed.
            if (keepWaiting()) return holder
            holder.close()
            return null
        }
        return null
    }

    // Claims the empty slot with a fresh token; null if it is taken
    fun tryAcquireSlot(): CaptureSinkHolder? {
        // A new object each call, so the holder's token matches only its own claim.
        val dummy = Object()  // unique token
        return if (state.compareAndSet(null, dummy)) {
            CaptureSinkHolder(this, dummy)
        } else null
    }
}
