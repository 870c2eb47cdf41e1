package app.shared

/**
 * Holds the one pending request of a flow; callers synchronize on the holder itself. id and
 * initiallyDirty are kept as the caller gives them.
 */
class EventEncoderHolder(val id: Int, var initiallyDirty: Boolean) {
    @Volatile
    var pending: Any? = null

    /** Clears the pending value only if it is still [entry]; true when it was. */
    fun removeIfCurrent(entry: Any): Boolean = synchronized(this) {
        if (pending === entry) {
            pending = null
            true
        } else {
            false
        }
    }

    /** Same as [removeIfCurrent], for callers that don't need the answer. */
    fun clearPending(entry: Any) {
        removeIfCurrent(entry)
    }
}
