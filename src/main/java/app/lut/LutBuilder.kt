package app.lut

import app.android.ColorSpaceUtil
import app.android.CurveLutBuilder

/**
 * The Pro grading state prepared for baking into a LUT: the clamped sections ([nc]), whether the
 * grading is an identity ([linear]), and the tone curves as 256-entry tables.
 */
class LutBuilder(pro: ProColorGrading) {
    val nc: ProColorGrading = pro.clamp()

    /** True when the grading changes nothing, so baking can skip it. */
    val linear: Boolean = nc.isIdentity()

    // Channel 0, 1 and 2 are red, green and blue; 3 is the master RGB curve.
    private val curves: Array<FloatArray> = arrayOf(
        CurveLutBuilder.buildCurveLut(nc.curves.redPoints),
        CurveLutBuilder.buildCurveLut(nc.curves.greenPoints),
        CurveLutBuilder.buildCurveLut(nc.curves.bluePoints),
        CurveLutBuilder.buildCurveLut(nc.curves.rgbPoints),
    )

    /**
     * The curve of [channel] at [value] (0..1), interpolated between table entries. In parametric
     * mode the master curve is the four region sliders instead of the points.
     */
    fun sampleChannel(channel: Int, value: Double): Double {
        val v = value.coerceIn(0.0, 1.0)
        val section = nc.curves
        if (section.mode == CurveKind.PARAMETRIC) {
            if (channel != 3) return v
            // Each region slider (-100..100) lifts or lowers its band by up to 0.1.
            val shift = CurveLutBuilder.cosineBump(v, 0.125, 0.25) * section.paramShadows +
                CurveLutBuilder.cosineBump(v, 0.375, 0.25) * section.paramDarks +
                CurveLutBuilder.cosineBump(v, 0.625, 0.25) * section.paramLights +
                CurveLutBuilder.cosineBump(v, 0.875, 0.25) * section.paramHighlights
            return (v + shift / 100.0 * 0.1).coerceIn(0.0, 1.0)
        }
        val table = curves[channel]
        val position = v * 255.0
        val index = position.toInt().coerceAtMost(254)
        val fraction = position - index
        return table[index] + (table[index + 1] - table[index]) * fraction
    }

    companion object {
        /** Centres of the eight mixer bands in degrees: red, orange, yellow, green, aqua, blue, purple, magenta. */
        @JvmField
        val HUE_CENTERS = doubleArrayOf(0.0, 30.0, 60.0, 120.0, 180.0, 240.0, 270.0, 300.0)

        /** How far from its centre, in degrees, each band still has influence. */
        @JvmField
        val HUE_WIDTHS = doubleArrayOf(30.0, 30.0, 45.0, 60.0, 60.0, 45.0, 30.0, 45.0)

        /**
         * The RGB offset a colour wheel adds: the wheel's hue as a colour with its luma removed,
         * scaled by the saturation (0..100) to at most 0.1.
         */
        @JvmStatic
        fun normalizedGradingOffset(wheel: ProWheel): DoubleArray {
            val rgb = ColorSpaceUtil.hslToRgb(wheel.hue, 1.0, 0.5)
            val luma = ColorSpaceUtil.luma(rgb[0], rgb[1], rgb[2])
            val amount = wheel.saturation / 100.0 * 0.1
            return doubleArrayOf((rgb[0] - luma) * amount, (rgb[1] - luma) * amount, (rgb[2] - luma) * amount)
        }
    }
}
