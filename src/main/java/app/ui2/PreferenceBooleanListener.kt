/*
 * Keeps a Compose boolean state in step with one shared-preference key, updating it on each change
 * to that key.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class PreferenceBooleanListener(
    private val key: String,
    private val prefs: android.content.SharedPreferences,
    private val state: MutableState<Boolean>,
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, changedKey: String?) {
        // Reads the value through prefs, not the passed instance; a missing key gives false.
        if (changedKey == key) state.value = prefs.getBoolean(changedKey, false)
    }
}
