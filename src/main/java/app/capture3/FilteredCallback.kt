package app.capture3

/**
 * Wraps a consumer's callback: invoke the underlying callback only when
 * this is still the current gate; otherwise drop silently.
 */
class FilteredCallback<T>(
    private val gate: FrameTracker,
    private val delegate: (T) -> Unit,
    private val mode: Int
) : (T) -> Unit {
    /**
     * Mode 0 expects a String, any other mode an UpdateProgress. A value of the wrong type fails
     * the cast before the gate check.
     */
    override fun invoke(value: T): Unit {
            when (mode) {
                0 -> {
                    // status callback path
                    val msg = value as String
                    if (UpdateDownloader.isCurrent(gate)) delegate(value)
                }
                else -> {
                    // progress callback path
                    val p = value as UpdateProgress
                    if (UpdateDownloader.isCurrent(gate)) delegate(value)
                }
            }
        }
}
