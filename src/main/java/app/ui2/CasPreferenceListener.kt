/*
 * Copies one float preference into Compose state whenever that key changes; AutoDownloadToggle
 * registers and unregisters it.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

class CasPreferenceListener(
    private val sharedPreferences: SharedPreferences,
    private val adbStatus: MutableState<Float>
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        // 监听"preview.cas.v1"偏好变化
        if (key == "preview.cas.v1") {
            // 从偏好设置中读取新值并更新状态
            adbStatus.value = sharedPreferences.getFloat(
                "preview.cas.v1",
                0.0f
            )
        }
    }
}
