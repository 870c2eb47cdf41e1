/*
 * Maps a numeric action id to one fixed write on a shared Compose state, so a single class can
 * back many click handlers. The writes are negating a flag, assigning a constant, or selecting and
 * clearing a named option.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.capture.FileLogger
import app.firstrun.setFlag
import app.firstrun.toggleFlag
import app.firstrun.writeFlag
import app.ui3.isAdjustmentEnabled

/**
 * Runs one of several updates on [state], picked by [actionId]: negating a flag, setting a value,
 * or switching a named option on and off.
 */
class StateToggleAction(val actionId: Int, val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // The new value is the negation of isAdjustmentEnabled() on the state rather than a
            // cast of the raw value.
            0 -> state.value = !state.isAdjustmentEnabled()
            1 -> state.value = false
            2 -> state.value = false
            // This is the only action with a side effect beyond the state: it logs before setting
            // true.
            3 -> { FileLogger.info("Support", "Troubleshooting -> contact support (diagnostics)"); state.value = true }
            4 -> state.value = true
            5 -> state.value = null
            // The cast throws if the value is null or not a Boolean, so these ids need a state
            // that already holds a Boolean.
            6 -> state.value = !(state.value as Boolean)
            7 -> state.value = !(state.value as Boolean)
            8 -> state.value = !(state.value as Boolean)
            // Named options replace one another. For example, with "hdr" stored, id 9 sets
            // "superResolution", and id 9 again clears it to null.
            9 -> state.value = if (state.value == "superResolution") null else "superResolution"
            10-> state.value = if (state.value == "lightStyle") null else "lightStyle"
            11-> state.value = if (state.value == "frameGen") null else "frameGen"
            12-> state.value = if (state.value == "clean") null else "clean"
            13-> state.value = if (state.value == "detail") null else "detail"
            14-> state.value = !(state.value as Boolean)
            15-> state.value = if (state.value == "picture") null else "picture"
            16-> state.value = if (state.value == "exclusion") null else "exclusion"
            17-> state.value = if (state.value == "hdr") null else "hdr"
            18-> state.value = if (state.value == "beauty") null else "beauty"
            19-> state.value = !(state.value as Boolean)
            20-> state.value = !(state.value as Boolean)
            21-> state.value = !(state.value as Boolean)
            // Ids 22, 23, 26, 27 and 28 hand the state and a fixed argument to the flag helpers
            // instead of assigning directly.
            22-> state.setFlag(true)
            23-> state.setFlag(false)
            24-> state.value = false
            25-> state.value = null
            26-> state.toggleFlag(true)
            27-> state.writeFlag(true)
            // Any id above 28, or a negative one, falls to the else branch, which does the same as
            // 26.
            28-> state.toggleFlag(false)
            else-> state.toggleFlag(true)
        }
    }
}
