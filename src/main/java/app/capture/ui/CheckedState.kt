package app.capture.ui

import androidx.compose.runtime.MutableState

/** Sets a sign-in step's busy flag (sending a code, checking it). */
internal fun setChecked(state: MutableState<Boolean>, checked: Boolean) {
    state.value = checked
}
