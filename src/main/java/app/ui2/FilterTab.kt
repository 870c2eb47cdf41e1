/*
 * Immutable filter tab made of a key, a display label and an item count.
 */
package app.ui2

data class FilterTab(
    val key: String,
    val label: String,
    val count: Int
)
