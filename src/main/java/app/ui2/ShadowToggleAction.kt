/*
 * Handles a press inside a pointer-input scope by waiting up to 3000 ms while PressReleaseWatcher
 * holds a shared timedOut flag. If the flag is still false afterwards, the shadow state is
 * flipped, saved under hlV21ShadowEnabled and confirmed with long-press haptic feedback.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.jvm.internal.Ref

class ShadowToggleAction(
    private val preferences: SharedPreferences,
    private val store: HapticFeedback,
    private val shadowEnabled: MutableState<Boolean>
) {
    suspend fun run(scope: AwaitPointerEventScope) {
        A.z1_2.c(scope, 2)
        // Starts false, and the watcher holds this ref; an unchanged false is what lets the toggle
        // run.
        val timedOut = Ref.BooleanRef()
        scope.withTimeoutOrNull(3000L, PressReleaseWatcher(timedOut, null))
        // Toggle only when the press was held for the whole timeout
        if (!timedOut.element) {
            val d = HighlightUi.defaultIndex
            shadowEnabled.value = !shadowEnabled.value
            preferences.edit().putBoolean("hlV21ShadowEnabled", shadowEnabled.value).apply()
            store.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}
