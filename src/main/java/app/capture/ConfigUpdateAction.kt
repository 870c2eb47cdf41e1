/*
 * labelId picks the behaviour of this function object, and each branch casts the untyped argument
 * to what it expects. Variant 0 returns a FeedbackState, either updated or unchanged, while the
 * other variant changes the semantics receiver in place and returns Unit.
 */
package app.capture

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import highlight.FeedbackState

/**
 * Variant 0 records [value] for [key] in a [FeedbackState] when the key is marked "kept";
 * any other variant sets the semantics descriptions.
 */
class ConfigUpdateAction(
    private val key: String,
    private val value: String?,
    private val labelId: Int
) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (labelId) {
            0 -> {
                // The cast throws ClassCastException if variant 0 is given anything other than a
                // FeedbackState.
                var copy = p1 as FeedbackState
                val map = copy.statuses
                val isKept = map[key] == "kept"
                if (isKept) {
                    val entry = Pair(key, value)
                    // Adding the pair replaces any earlier value for the same key, and a null
                    // value is stored as a null entry.
                    val mapPlus = copy.keptValues + entry
                    val updated = copy.copy(keptValues = mapPlus)
                    return updated
                }
                // A key with any other status, or no status, returns the same instance unchanged.
                return copy
            }
            else -> {
                val semantics = p1 as SemanticsPropertyReceiver
                semantics.contentDescription = key
                // stateDescription is set only for a non-null value; otherwise its previous value
                // is left in place.
                value?.let {
                    semantics.stateDescription = it
                }
                return Unit
            }
        }
    }
}
