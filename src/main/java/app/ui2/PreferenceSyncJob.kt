/*
 * Pointer-input adapter: awaitEachGesture runs a fresh PreferenceGestureLoop per gesture, waiting
 * for all pointers to lift before the next, with prefs, feedback and state shared across gestures.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer-input block that runs [PreferenceGestureLoop] for every gesture. */
class PreferenceSyncJob(
    private val prefs: SharedPreferences,
    private val feedback: s0.a_2,
    private val state: MutableState<*>,
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) {
        scope.awaitEachGesture(PreferenceGestureLoop(prefs, feedback, state))
    }
}
