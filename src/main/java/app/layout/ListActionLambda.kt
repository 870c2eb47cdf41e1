/*
 * Placement and list callback whose behavior is picked by kind. Most kinds place every Placeable
 * in items at offset zero and differ only in which call they use: placeRelative, place or
 * placeRelativeWithLayer. Kind 1 places Pairs at their own IntOffset. Kind 3 appends a String to
 * items. Kinds 6 through 11 read the entry at a given index and return null.
 */
package app.layout

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import java.util.ArrayList

internal class ListActionLambda(
    private val kind: Int,
    private val items: ArrayList<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = value as Placeable.PlacementScope
                for (index in 0 until items.size) {
                    // placeRelative mirrors the x position in right-to-left layouts, unlike the
                    // plain place used by kinds 2 and 12.
                    with(scope) { (items[index] as Placeable).placeRelative(0, 0) }
                }
                return Unit
            }

            1 -> {
                val scope = value as Placeable.PlacementScope
                val list: List<Any?>? = items
                if (list != null) {
                    for (index in 0 until list.size) {
                        // Kind 1 needs each item to be a Pair of Placeable and IntOffset, or the cast
                        // throws.
                        val entry = list[index] as Pair<*, *>
                        with(scope) { (entry.first as Placeable).place(entry.second as IntOffset) }
                    }
                }
                return Unit
            }

            2 -> {
                val scope = value as Placeable.PlacementScope
                for (index in 0 until items.size) {
                    with(scope) { (items[index] as Placeable).place(0, 0) }
                }
                return Unit
            }

            3 -> {
                // Kind 3 expects a String and throws ClassCastException for anything else; each
                // call grows items by one.
                items.add(value as String)
                return Unit
            }

            4 -> {
                val scope = value as Placeable.PlacementScope
                for (index in 0 until items.size) {
                    with(scope) { (items[index] as Placeable).placeRelative(0, 0) }
                }
                return Unit
            }

            5 -> {
                val scope = value as Placeable.PlacementScope
                // 0..lastIndex covers the same indices as 0 until size, and an empty list runs no
                // iterations because lastIndex is then -1.
                for (index in 0..items.lastIndex) {
                    with(scope) { (items[index] as Placeable).placeRelative(0, 0) }
                }
                return Unit
            }

            6, 7, 8 -> {
                // An index outside 0 until items.size throws IndexOutOfBoundsException; otherwise
                // the entry read here is not returned.
                items[(value as Number).toInt()]
                return null
            }

            9, 10, 11 -> {
                items[(value as Number).toInt()]
                return null
            }

            12 -> {
                val scope = value as Placeable.PlacementScope
                for (index in 0 until items.size) {
                    with(scope) { (items[index] as Placeable).place(0, 0) }
                }
                return Unit
            }

            else -> {
                val scope = value as Placeable.PlacementScope
                for (index in 0 until items.size) {
                    // Every kind not listed above places its items with a graphics layer.
                    with(scope) { (items[index] as Placeable).placeRelativeWithLayer(0, 0) }
                }
                return Unit
            }
        }
    }
}
