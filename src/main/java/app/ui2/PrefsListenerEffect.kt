/*
 * Provides a DisposableEffect body that registers a PrefChangeCounter on the preferences and
 * removes that same listener when the effect is disposed.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState

internal class PrefsListenerEffect(
        private val prefs: SharedPreferences,
        private val onChanged: MutableIntState,
        private val kind: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // The listener lives in a local captured by onDispose. Unregistering needs the identical
        // instance, and SharedPreferences holds listeners only weakly.
        val listener = PrefChangeCounter(onChanged, kind)

        prefs.registerOnSharedPreferenceChangeListener(listener)
        return disposableEffectScope.onDispose {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
