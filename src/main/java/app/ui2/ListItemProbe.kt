/*
 * Touches items at the index, throwing when it is out of range, and always returns null.
 */
package app.ui2

class ListItemProbe(
    private val kind: Int,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
