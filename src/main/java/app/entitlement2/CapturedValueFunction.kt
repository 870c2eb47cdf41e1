/*
 * Callable that switches on kind: 0 formats one JSONObject entry as a quoted key, a colon and its
 * JSON value, 1 formats a JSONArray element by index, and other kinds add reordered items to a
 * LazyListScope and return Unit.
 */
package app.entitlement2

import androidx.compose.foundation.lazy.LazyListScope
import app.capture.ActionDispatcher2
import app.firstrun.ImageSlotContent
import app.ui3.JsonValues
import org.json.JSONArray
import org.json.JSONObject

class CapturedValueFunction(val captured: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> JSONObject.quote(arg as String) + ":" + JsonValues.toJsonString((captured as JSONObject).get(arg))
            1 -> JsonValues.toJsonString((captured as JSONArray).get(arg as Int))
            else -> {
                // Each branch casts both captured and arg, so a mismatch with kind throws
                // ClassCastException.
                val checking = captured as Iterable<Checking>
                val ordered = F6.n_2.T(checking, 4)
                (arg as LazyListScope).items(ordered.size, ActionDispatcher2(ordered, 19), itemContent = c0.a_2(762558933, ImageSlotContent(ordered, 2), true))
                Unit
            }
        }
}
