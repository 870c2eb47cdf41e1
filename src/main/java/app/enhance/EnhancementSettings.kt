/*
 * Keeps the current enhancement mode in a StateFlow, loading it once from SharedPreferences. It
 * also reports whether the feature is available on this device.
 */
package app.enhance

import android.content.Context
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object EnhancementSettings {

    @Volatile private var initialized = false
    private val modeState = MutableStateFlow(EnhancementMode.ORIGINAL)

    val modeFlow: StateFlow<EnhancementMode> = modeState.asStateFlow()

    /** 启动时从 SharedPreferences 恢复（仅首次初始化生效；之后以内存为准）。 */
    fun initMode(context: Context) {
        if (initialized) return
        // Set before the read, so a failed or missing preference read still counts as the one
        // initialization; later calls keep the in-memory mode.
        initialized = true
        val prefs = runCatching {
            context.applicationContext.getSharedPreferences("brariria_enhanced_output_v1", Context.MODE_PRIVATE)
        }.getOrNull()
        val saved = runCatching { prefs?.getString("mode", null) }.getOrNull()
        // A missing file, a missing key or a saved key that matches no mode all fall back to
        // ORIGINAL.
        modeState.value = EnhancementMode.entries.firstOrNull { m -> m.key == saved } ?: EnhancementMode.ORIGINAL
    }

    /** 仅在 Android 13+ 且系统启用增强时返回 true。 */
    fun supportsFeature(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            EnhancementController.isEnabledBySystem
}
