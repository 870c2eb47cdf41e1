package app.capture.ui

/**
 * Accessor that reads the item at the given index from the list
 * and returns null.
 */
internal class ListItemAccessor(
    private val kind: Int,
    private val items: List<*>
) : kotlin.jvm.functions.Function1<Int, Any?> {
    /**
     * p1 must lie within items' indices or the lookup throws; the item read is dropped and invoke
     * always returns null.
     */
    override fun invoke(p1: Int): Any? {
        val idx = p1
        when (kind) {
            0 -> {
                items[idx]
            }
            1 -> {
                items[idx]
            }
            2 -> {
                items[idx]
            }
            3 -> {
                items[idx]
            }
            4 -> {
                items[idx]
            }
            else -> {
                items[idx]
            }
        }
        return null
    }
}
