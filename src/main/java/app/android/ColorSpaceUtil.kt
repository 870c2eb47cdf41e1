package app.android

/**
 * Colour helpers for baking grading into a LUT: Rec. 709 luma, smoothstep and HSL to RGB.
 */
object ColorSpaceUtil {
    /** Rec. 709 luma of a display-referred RGB triple. */
    @JvmStatic
    fun luma(r: Double, g: Double, b: Double): Double = 0.2126 * r + 0.7152 * g + 0.0722 * b

    /** Hermite step from 0 at edge0 to 1 at edge1, flat outside. */
    @JvmStatic
    fun smoothstep(edge0: Double, edge1: Double, x: Double): Double {
        val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0.0, 1.0)
        return t * t * (3.0 - 2.0 * t)
    }

    /** Hue in degrees (any value, wrapped), saturation and lightness in 0..1, to RGB in 0..1. */
    @JvmStatic
    fun hslToRgb(hue: Double, saturation: Double, lightness: Double): DoubleArray {
        val h = ((hue % 360.0) + 360.0) % 360.0 / 360.0
        if (saturation <= 0.0) return doubleArrayOf(lightness, lightness, lightness)
        val q = if (lightness < 0.5) lightness * (1.0 + saturation) else lightness + saturation - lightness * saturation
        val p = 2.0 * lightness - q
        fun channel(t0: Double): Double {
            var t = t0
            if (t < 0.0) t += 1.0
            if (t > 1.0) t -= 1.0
            return when {
                t < 1.0 / 6.0 -> p + (q - p) * 6.0 * t
                t < 0.5 -> q
                t < 2.0 / 3.0 -> p + (q - p) * (2.0 / 3.0 - t) * 6.0
                else -> p
            }
        }
        return doubleArrayOf(
            channel(h + 1.0 / 3.0).coerceIn(0.0, 1.0),
            channel(h).coerceIn(0.0, 1.0),
            channel(h - 1.0 / 3.0).coerceIn(0.0, 1.0),
        )
    }
}
