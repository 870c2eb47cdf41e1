/*
 * Wraps a sensitivity preset and a kind code in a zero-argument callback that either pushes the
 * preset's values into the highlight controller and prefs, or deletes the preset from the saved
 * list.
 */
package app.capture.ui

import app.capture2.CaptureViewModel
import com.brariria.capturestudio.capture.SensitivityPreset

// kind 0 applies the preset to the highlight settings; any other kind removes it from the saved presets.
class PresetAction(
    private val viewModel: CaptureViewModel,
    private val preset: SensitivityPreset,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        if (kind == 0) {
            viewModel.highlightController.sensitivity.value = preset.audioSensitivity
            viewModel.highlightController.threshold.value = preset.visualSensitivity
            viewModel.highlightController.timedIntervalMinutes.value = preset.randomIntervalMin
            viewModel.highlightController.cooldownSeconds.value = preset.cooldownSec
            // Persists the same four values; apply() writes asynchronously.
            viewModel.prefs.edit()
                .putFloat("hlAudioSensitivity", preset.audioSensitivity)
                .putFloat("hlVisualSensitivity", preset.visualSensitivity)
                .putInt("hlCooldownSeconds", preset.cooldownSec)
                .putInt("hlRandomMinutes", preset.randomIntervalMin)
                .apply()
        } else {
            val name = preset.name
            val presets = viewModel.highlightController.sensitivityPresets
            // Removal matches by name, so every preset sharing this name is dropped; an unknown
            // name leaves the list unchanged, yet it is still saved.
            presets.value = presets.value.filter { it.name != name }
            viewModel.saveSensitivityPresets()
        }
        return Unit
    }
}
