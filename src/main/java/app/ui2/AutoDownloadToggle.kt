/*
 * Runs as one of two callbacks, picked by mode at construction. With mode 0 it is a
 * disposable-effect body that keeps a float state in sync with preference changes and unregisters
 * on dispose. Any other mode stores a Boolean in the state and persists it.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.prefs.saveBoolean

class AutoDownloadToggle(
    private val sharedPreferences: SharedPreferences,
    private val autoDownloadState: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // mode never changes, so each instance always takes one branch, and the caller must pass
        // the type that branch casts p1 to.
        when (mode) {
            0 -> {
                // 注册偏好监听，释放时注销
                val scope = p1 as DisposableEffectScope
                @Suppress("UNCHECKED_CAST")
                val listener = CasPreferenceListener(
                    sharedPreferences,
                    autoDownloadState as MutableState<Float>
                )
                sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
                // Unregistering in the returned onDispose ties the listener's lifetime to the
                // effect; without it the listener would stay registered after the effect leaves
                // composition.
                return scope.onDispose {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
                }
            }
            else -> {
                val newValue = p1 as Boolean
                autoDownloadState.value = newValue
                // 将新状态保存到 SharedPreferences
                sharedPreferences.saveBoolean("update_auto_download", newValue)
                return Unit
            }
        }
    }
}
