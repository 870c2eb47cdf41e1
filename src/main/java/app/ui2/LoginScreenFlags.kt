package app.ui2

import androidx.compose.runtime.MutableState

/**
 * State helpers the login screen's actions share.
 */
object LoginScreen {
    /** Sets [state] to true, e.g. a loading or mode flag before the login call starts. */
    @JvmStatic
    fun markTrue(state: MutableState<in Boolean>) {
        state.value = true
    }
}
