package app.android

/**
 * Coerces a grading value into min..max; NaN and infinities count as 0 first.
 */
fun Double.clamp(min: Double, max: Double): Double = (if (isFinite()) this else 0.0).coerceIn(min, max)

/**
 * The range of a bipolar grading slider, -100..100.
 */
fun Double.unit(): Double = clamp(-100.0, 100.0)

object ColorMath {
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = value.clamp(min, max)

    @JvmStatic
    fun clampLuminance(value: Double): Double = value.unit()
}
