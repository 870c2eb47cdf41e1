/*
 * Routes a single untyped value into state or controllers according to kind. Some kinds simply
 * store the cast value in the holder, while others read the holder as a flag or a profile and
 * drive the preview and enhancement controllers. Each branch casts the value to the type it
 * expects, so a mismatched value throws ClassCastException.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.ui3.setCompareMode

internal class StateSetterLambda(
    private val kind: Int,
    private val stateHolder: MutableState<Any?>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val sliderValue = value as Float
                val mode = (stateHolder.value as UpscalerProfile).compareMode
                setCompareMode(mode, sliderValue)
            }

            // Does nothing unless the holder is true; enabled applies the natural effect at 0.35,
            // and disabled applies zero strength with default adjustments.
            1 -> {
                val enabled = value as Boolean
                val state = stateHolder.value
                if (state as Boolean) {
                    if (enabled) {
                        val effect = EffectState.NATURAL
                        val adjustments = effect.adjustments
                        PreviewController.applyIntensity(0.35f, adjustments, true)
                    } else {
                        val strength = 0.0f
                        val adjustments = PortraitAdjustments()
                        PreviewController.applyIntensity(
                            strength, adjustments, true
                        )
                    }
                }
            }

            2 -> {
                val profile = value as UpscalerProfile
                val state = stateHolder.value as UpscalerProfile
                // The incoming profile keeps the holder's compare mode and split position, so
                // choosing a profile does not reset the comparison view.
                val updated = profile.copy(
                    compareMode = state.compareMode,
                    splitPosition = state.splitPosition
                )
                if (EnhancementController.applyProfile(
                        updated, RefreshViewsFunction2
                    ) && updated.enabled
                ) {
                    val moduleStates = updated.toModuleStates()
                    val preset = updated.preset
                    val isCustom = preset == Preset.CUSTOM
                    // The last persistState argument is false only for a non-custom preset whose
                    // profile equals that preset's own profile with the same compare fields.
                    // Nothing is persisted unless applyProfile returns true and the result is
                    // enabled.
                    val matchesPreset = if (!isCustom) {
                        val baseProfile = EnhancerUtils.createPresetProfile(preset).copy(
                            compareMode = updated.compareMode,
                            splitPosition = updated.splitPosition
                        )
                        updated == baseProfile
                    } else {
                        false
                    }
                    EnhancementController.persistState(
                        updated, moduleStates, !matchesPreset
                    )
                }
            }

            3 -> {
                stateHolder.value = value as String
            }

            4 -> {
                val strength = value as Float
                val state = stateHolder.value
                if (state as Boolean) {
                    // Clamped to 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.0; the whole step is
                    // skipped while the holder is false.
                    val coercedStrength = CoerceUtils.coerceInFloat(strength, 0.0f, 1.0f)
                    val portraitAdjustments = PreviewController.stateFlow.value.portraitAdjustments
                    PreviewController.applyIntensity(coercedStrength, portraitAdjustments, true)
                }
            }

            6 -> {
                stateHolder.value = value as ShareMode
            }

            7 -> stateHolder.value = value

            5, 8, 9, 10 -> {
                stateHolder.value = value as Boolean
            }

            else -> stateHolder.value = value as String
        }
    }
}
