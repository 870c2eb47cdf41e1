package app.capture3

import java.io.Closeable

/**
 * A claim on the single slot of a [LockedCounter]. Closing it empties the slot, but only while the
 * slot still holds this claim's [token].
 */
class CaptureSinkHolder(private val owner: LockedCounter, private val token: Any) : Closeable {
    override fun close() {
        owner.state.compareAndSet(token, null)
    }
}
