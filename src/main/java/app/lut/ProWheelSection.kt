/*
 * Holds color-wheel settings for three tonal ranges plus a balance value.
 */
package app.lut

import kotlin.math.abs

data class ProWheelSection(
    val enabled: Boolean = true,
    val shadows: ProWheel = ProWheel(),
    val midtones: ProWheel = ProWheel(),
    val highlights: ProWheel = ProWheel(),
    val balance: Double = 0.0,
) {
    /**
     * Disabled counts as neutral; otherwise all three wheels and balance, within 0.001, must be
     * neutral.
     */
    fun isNeutral(): Boolean =
        !enabled || (shadows.isNeutral && midtones.isNeutral && highlights.isNeutral && abs(balance) < 0.001)
}
