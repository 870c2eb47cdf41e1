package app.lut

import app.android.CurveLutBuilder
import app.android.clamp
import app.android.unit
import kotlin.math.abs

/**
 * Full editor state. Every section has its own enabled flag, and masterEnabled off makes the whole
 * grading an identity.
 */
data class ProColorGrading(
    val masterEnabled: Boolean = true,
    val light: ProLightSection = ProLightSection(),
    val color: ProColorSection = ProColorSection(),
    val curves: ProCurvesSection = ProCurvesSection(),
    val mixer: ProMixerSection = ProMixerSection(),
    val colorGrading: ProWheelSection = ProWheelSection(),
    val calibration: ProCalibrationSection = ProCalibrationSection(),
    val effects: ProEffectsSection = ProEffectsSection()
) {
    /**
     * True when every section is either disabled or within a small tolerance of zero.
     */
    fun isIdentity(): Boolean {
        if (!masterEnabled) return true
        // Exposure uses a tighter tolerance (.0001) than the other sliders (.001). A disabled
        // section counts as identity whatever its values.
        val identity =
            !light.enabled ||
                (abs(light.exposure) < .0001 &&
                    abs(light.contrast) < .001 &&
                    abs(light.highlights) < .001 &&
                    abs(light.shadows) < .001 &&
                    abs(light.whites) < .001 &&
                    abs(light.blacks) < .001)
        val colorIdentity =
            !color.enabled ||
                (abs(color.temperature) < .001 &&
                    abs(color.tint) < .001 &&
                    abs(color.vibrance) < .001 &&
                    abs(color.saturation) < .001)
        val curvesIdentity = curves.isIdentity
        val mixerIdentity = mixer.isNeutral
        val detailIdentity = colorGrading.isNeutral
        val calibrationIdentity = calibration.isNeutral
        // Only dehaze is tested here, so vignette and grain values do not affect the result.
        val effectsIdentity =
            !effects.enabled || abs(effects.dehaze) < .001
        return identity &&
            colorIdentity &&
            curvesIdentity &&
            mixerIdentity &&
            detailIdentity &&
            calibrationIdentity &&
            effectsIdentity
    }

    /**
     * Returns a copy with every value forced into range. Exposure goes to [-2, 2] and grain to [0,
     * 100], curve points go through normalizePoints, and the rest through unit().
     */
    fun clamp(): ProColorGrading {
        return copy(
            light = light.copy(
                exposure = light.exposure.clamp(-2.0, 2.0),
                contrast = light.contrast.unit(),
                highlights = light.highlights.unit(),
                shadows = light.shadows.unit(),
                whites = light.whites.unit(),
                blacks = light.blacks.unit()
            ),
            color = color.copy(
                temperature = color.temperature.unit(),
                tint = color.tint.unit(),
                vibrance = color.vibrance.unit(),
                saturation = color.saturation.unit()
            ),
            curves = curves.copy(
                paramHighlights = curves.paramHighlights.unit(),
                paramLights = curves.paramLights.unit(),
                paramDarks = curves.paramDarks.unit(),
                paramShadows = curves.paramShadows.unit(),
                rgbPoints = CurveLutBuilder.normalizePoints(curves.rgbPoints),
                redPoints = CurveLutBuilder.normalizePoints(curves.redPoints),
                greenPoints = CurveLutBuilder.normalizePoints(curves.greenPoints),
                bluePoints = CurveLutBuilder.normalizePoints(curves.bluePoints)
            ),
            mixer = mixer.copy(
                bands = (mixer.bands + List(8) { ProHueBand() }).take(8).map {
                    // Bands are padded with defaults and then cut, so there are always exactly 8.
                    // For example, 3 bands gain 5 defaults, and 10 bands keep only the first 8.
                    ProHueBand(
                        hue = it.hue.unit(),
                        saturation = it.saturation.unit(),
                        luminance = it.luminance.unit()
                    )
                }
            ),
            colorGrading = colorGrading.copy(
                shadows = colorGrading.shadows.clamp(),
                midtones = colorGrading.midtones.clamp(),
                highlights = colorGrading.highlights.clamp(),
                balance = colorGrading.balance.unit()
            ),
            calibration = calibration.copy(
                redHue = calibration.redHue.unit(),
                redSaturation = calibration.redSaturation.unit(),
                greenHue = calibration.greenHue.unit(),
                greenSaturation = calibration.greenSaturation.unit(),
                blueHue = calibration.blueHue.unit(),
                blueSaturation = calibration.blueSaturation.unit()
            ),
            effects = effects.copy(
                dehaze = effects.dehaze.unit(),
                vignette = effects.vignette.unit(),
                grain = effects.grain.clamp(0.0, 100.0)
            )
        )
    }

    companion object {
        /**
         * ProColorStore falls back to this state when nothing valid is stored.
         */
        val DEFAULT = ProColorGrading()
    }
}
