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
     * index must lie within items' indices or the lookup throws; the item read is dropped and invoke
     * always returns null.
     */
    override fun invoke(index: Int): Any? {
        when (kind) {
            0 -> {
                items[index]
            }
            1 -> {
                items[index]
            }
            2 -> {
                items[index]
            }
            3 -> {
                items[index]
            }
            4 -> {
                items[index]
            }
            else -> {
                items[index]
            }
        }
        return null
    }
}
