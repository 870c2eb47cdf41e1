/*
 * Holds hue-band mixer settings, with eight default bands.
 */
package app.lut

import kotlin.math.abs

data class ProMixerSection(
    val enabled: Boolean = true,
    val bands: List<ProHueBand> = List(8) { ProHueBand() },
) {
    // Neutral when disabled or when every band's hue, saturation and luminance are within 0.001 of
    // zero.
    fun isNeutral(): Boolean =
        !enabled || bands.all { band -> abs(band.hue) < 0.001 && abs(band.saturation) < 0.001 && abs(band.luminance) < 0.001 }
}
