/*
 * Calls isLutAllowed on the view model as a no-argument function and returns its result. Both
 * branches of the `kind` switch pass the item id and whether the tier is "free".
 */
package app.ui2

import app.capture2.CaptureViewModel
import app.lut2.ItemInfo

class ItemActionInvoker(val repository: CaptureViewModel, val item: ItemInfo, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when(kind) {
            0 ->  repository::isLutAllowed.let {
                val itemId = item.id
                // The match is exact and case-sensitive, so a tier of "Free" is passed as not
                // free.
                val isFree = item.tier == "free"
                it(itemId, isFree) }
            else -> repository::isLutAllowed.let {
                val itemId = item.id
                val isFree = item.tier == "free"
                it(itemId, isFree) }
        }
}
