package app.ui

/**
 * The comparisons that the app's Comparator classes sort by. A null sorts before any value, as in
 * kotlin.comparisons.compareValues.
 */
object StringComparators {
    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    @JvmStatic
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    @JvmStatic
    fun <T : Comparable<*>> compareTo(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    @JvmStatic
    fun compareInts(a: Int, b: Int): Int = a.compareTo(b)

    @JvmStatic
    fun compareLong(a: Long, b: Long): Int = a.compareTo(b)
}
