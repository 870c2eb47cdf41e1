/*
 * Gathers every adjustment section of a colour grade into one immutable value, with a test for
 * whether the grade changes anything and a clamp that bounds its values. isIdentity combines
 * per-section neutrality checks. clamp rebuilds each section with bounded numbers, normalised
 * curve points and exactly eight hue bands. ProColorStore clamps the grades it loads and the
 * current grade it saves.
 */
package app.lut

import app.android.CurveLutBuilder
import app.android.clamp
import app.android.unit
import kotlin.math.abs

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
     * A disabled section counts as neutral, and a number counts as zero below a tolerance: .0001
     * for exposure and .001 for the other sliders. So exposure .00005 with everything else zero is
     * identity, but contrast .002 is not.
     */
    fun isIdentity(): Boolean {
        // With the master switch off, the whole grade is identity whatever values its sections
        // hold.
        if (!masterEnabled) return true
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
        // Curves, mixer, wheels and calibration decide neutrality through their own members.
        val curvesIdentity = curves.isIdentity()
        val mixerIdentity = mixer.isNeutral()
        val detailIdentity = colorGrading.isNeutral()
        val calibrationIdentity = calibration.isNeutral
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
     * Exposure is bounded to -2..2 and grain to 0..100, every other number goes through unit(),
     * and enabled flags are kept as they are.
     */
    fun clamp(): ProColorGrading {
        // ProEffectsSection takes enabled as its last argument, while the other rebuilt sections
        // take it first, so keep that order when adding fields.
        return copy(
            light = ProLightSection(
                light.enabled,
                light.exposure.clamp(-2.0, 2.0),
                light.contrast.unit(),
                light.highlights.unit(),
                light.shadows.unit(),
                light.whites.unit(),
                light.blacks.unit()
            ),
            color = ProColorSection(
                color.enabled,
                color.temperature.unit(),
                color.tint.unit(),
                color.vibrance.unit(),
                color.saturation.unit()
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
                    // The bands list above is padded with defaults and then cut to eight, so 5
                    // stored bands gain 3 defaults and 10 keep only the first 8.
                    ProHueBand(
                        it.hue.unit(),
                        it.saturation.unit(),
                        it.luminance.unit()
                    )
                }
            ),
            colorGrading = colorGrading.copy(
                shadows = colorGrading.shadows.normalized(),
                midtones = colorGrading.midtones.normalized(),
                highlights = colorGrading.highlights.normalized(),
                balance = colorGrading.balance.unit()
            ),
            calibration = ProCalibrationSection(
                calibration.enabled,
                calibration.redHue.unit(),
                calibration.redSaturation.unit(),
                calibration.greenHue.unit(),
                calibration.greenSaturation.unit(),
                calibration.blueHue.unit(),
                calibration.blueSaturation.unit()
            ),
            effects = ProEffectsSection(
                effects.dehaze.unit(),
                effects.vignette.unit(),
                effects.grain.clamp(0.0, 100.0),
                effects.enabled
            )
        )
    }

    /**
     * DEFAULT is the grade built from every section's defaults; ProColorStore falls back to it
     * when no valid grade is stored.
     */
    companion object {
        val DEFAULT = ProColorGrading()
    }
}
