/*
 * Restores a saved enhancement panel state from shared preferences into EnhancementController. It
 * installs the preferences and parses stored key=value lines into a PersistedPanelState. It then
 * persists the rebuilt profile and switches. Finally it enables the controller or only sets
 * manualOverride, depending on entitlement. A malformed field discards the whole saved state.
 */
package app.ui2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import app.enhance.EnhancementController
import app.enhance.PersistedPanelState
import app.enhance.Preset
import app.enhance.EnhancerUtils.createPresetProfile
import app.enhance.toFeatureFlags
import app.enhance.toModuleFlags

internal suspend fun CoroutineScope.loadPanelStateSnapshot(
    context: Context,
) {
    val app = context.applicationContext
    // Only the caller that flips panelReady from false to true continues; any later call returns
    // at once.
    if (!EnhancementController.panelReady.compareAndSet(false, true)) return

    val prefs = app.applicationContext.getSharedPreferences("examplecam_v21_enhancement_prefs_v1", Context.MODE_PRIVATE)
    EnhancementController.prefs = prefs

    val saved = prefs.getString("panel_state_v1", null)?.let { raw ->
        if (raw.isBlank()) return@let null
        // Each line splits at its first '=', so "a=b=c" gives key "a" and value "b=c". Lines
        // without '=' are skipped, and toMap keeps the last of any duplicate keys.
        val map = raw.lineSequence()
            .mapNotNull { line ->
                val item = line.trim()
                if (item.isEmpty() || '=' !in item) return@mapNotNull null
                val idx = item.indexOf('=')
                item.substring(0, idx) to item.substring(idx + 1)
            }
            .toMap()

        val presetName = map["preset"] ?: return@let null
        val preset = Preset.entries.firstOrNull {
            // OFF is never restored, and an unknown preset name rejects the state.
            it.name == presetName && it != Preset.OFF
        } ?: return@let null
        val enabled = when (map["enabled"]) {
            "1", "true" -> true
            "0", "false" -> false
            else -> return@let null
        }
        // A missing or unparsable value falls back to 1. NaN or infinity rejects the state.
        val strengthMix = map["strengthMix"]
            ?.toFloatOrNull()
            ?: 1f
        if (!strengthMix.isFinite()) return@let null
        // Switches start from the preset's defaults. Only "sw.<key>" entries for keys already
        // present override them, and values other than 1/0/true/false are ignored.
        val switches = createPresetProfile(preset).toModuleFlags().asMap().toMutableMap().apply {
            for (key in keys.toList()) {
                val value = map["sw.$key"] ?: continue
                when (value) {
                    "1", "true" -> this[key] = true
                    "0", "false" -> this[key] = false
                }
            }
        }.toFeatureFlags()

        PersistedPanelState(
            enabled = enabled,
            preset = preset,
            switches = switches,
            strengthMix = strengthMix.coerceIn(0f, 2f),
        )
    }

    val state = saved ?: return

    val savedProfile = createPresetProfile(state.preset).let { profile ->
        profile.copy(
            picture = profile.picture.copy(
                strengthMix = state.strengthMix.coerceIn(0f, 2f),
            ),
        )
    }
    EnhancementController.lastPreset = state.preset
    EnhancementController.persistState(
        profile = savedProfile,
        switches = state.switches,
        isCustom = state.preset == Preset.CUSTOM,
    )

    if (state.enabled) {
        // Without the entitlement the saved profile is not applied; only manualOverride is set.
        if (EnhancementController.entitled) {
            EnhancementController.setEnabled(true) { }
        } else {
            EnhancementController.manualOverride = true
        }
    }
}
