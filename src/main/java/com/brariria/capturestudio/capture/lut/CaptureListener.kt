/*
 * Builds 3D colour lookup tables in two ways: by baking a grading pipeline over a regular RGB
 * grid, and by parsing a binary table after checking it. applyAdjustment visits every grid point
 * and passes it through up to three stages in fixed order: an optional base table blended by
 * strength, the pro grading chain (only when its builder is not linear), then the host brightness,
 * contrast and saturation. decodeLut checks the header, size, domain and every float before it
 * builds the table. requireCanonicalValue does the per-float check for decoding and is also
 * callable from outside. The two combine overloads give both stages the same interpolation
 * formula.
 */
package com.brariria.capturestudio.capture.lut

import app.lut2.LutCatalog
import app.android.CoerceUtils
import app.android.ColorSpaceUtil
import app.lut.ColorLut3D
import app.lut.LutBuilder
import app.lut.LutDomain
import app.lut.LutHostAdjustment
import app.lut.PortraitShaders
import app.lut.ProColorGrading
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object CaptureListener {
    /**
     * 8 magic bytes, a 2-byte version, a 2-byte dimension and six 4-byte domain floats add up to
     * 36 bytes before the table.
     */
    private const val HEADER_SIZE = 36

    // Bakes the optional base LUT, the pro grading and the host adjustment into a single LUT.
    @JvmStatic
    fun applyAdjustment(base: ColorLut3D?, strength: Float, adjustment: LutHostAdjustment, pro: ProColorGrading): ColorLut3D {
        // All host values below come from this clamped copy, not from the argument.
        val hostAdjustment = adjustment.clamped()
        // A linear builder yields null, which skips the whole pro chain, so only the base blend
        // and the host stage apply.
        val builder = LutBuilder(pro).takeUnless { it.linear }
        // A NaN or infinite strength becomes 0, and finite values are clamped, so 1.7 acts as 1.
        val presetStrength = strength.takeIf { it.isFinite() }?.let { CoerceUtils.clamp(it, 0f, 1f) } ?: 0f
        // At strength 0 the base is dropped entirely, even when it is non-null.
        val activeBase = base?.takeIf { presetStrength > 0f }
        // The output has 33 points per axis only for an active base of at least 33; a 65-point
        // base is still resampled to 33, and every other case uses 17 (4913 points).
        val size = if (activeBase != null && activeBase.size >= 33) 33 else 17
        // With 17 points the step is 0.0625, so index 16 lands exactly on 1.0 and both ends of the
        // cube are sampled.
        val step = 1f / (size - 1)
        // Red varies fastest, then green, then blue, with three floats per point, matching the
        // loop nesting below.
        val values = FloatArray(size * size * size * 3)
        // One scratch triple is reused for every base lookup.
        val sampled = FloatArray(3)
        var offset = 0
        for (b in 0 until size) {
            for (g in 0 until size) {
                for (r in 0 until size) {
                    var red = r * step
                    var green = g * step
                    var blue = b * step
                    if (activeBase != null) {
                        activeBase.sampleRgb(sampled, red, green, blue)
                        // Moves the grid value towards the base output by the strength: red 0.5,
                        // sampled 0.8 and strength 0.5 give 0.65.
                        red = combine(sampled[0], red, presetStrength, red)
                        green = combine(sampled[1], green, presetStrength, green)
                        blue = combine(sampled[2], blue, presetStrength, blue)
                    }
                    if (builder != null) {
                        val nc = builder.nc
                        // The pro chain runs in doubles and is converted back to floats only at
                        // its end.
                        var cr = red.toDouble()
                        var cg = green.toDouble()
                        var cb = blue.toDouble()
                        val light = nc.light
                        if (light.enabled) {
                            // Exposure is in stops: 1 doubles every channel and -1 halves it.
                            val exposureMul = 2.0.pow(light.exposure)
                            cr *= exposureMul; cg *= exposureMul; cb *= exposureMul
                            val luma = ColorSpaceUtil.luma(cr, cg, cb)
                            val highMask = ColorSpaceUtil.smoothstep(0.45, 0.95, luma)
                            val shadowMask = 1.0 - ColorSpaceUtil.smoothstep(0.05, 0.55, luma)
                            // Highlights brighten or darken in proportion to each channel,
                            // weighted by a mask that rises between luma 0.45 and 0.95.
                            val highAmt = light.highlights / 100.0 * 0.45 * highMask
                            cr += cr * highAmt; cg += cg * highAmt; cb += cb * highAmt
                            val shadowAmt = light.shadows / 100.0 * 0.35 * shadowMask * ColorSpaceUtil.smoothstep(0.0, 0.08, luma)
                            // Adds shadowAmt times the distance to white, so positive shadows lift
                            // dark channels towards 1; the extra smoothstep fades this to 0 at
                            // pure black.
                            cr = combine(1.0, CoerceUtils.clamp(cr, 0.0, 1.0), shadowAmt, cr)
                            cg = combine(1.0, CoerceUtils.clamp(cg, 0.0, 1.0), shadowAmt, cg)
                            cb = combine(1.0, CoerceUtils.clamp(cb, 0.0, 1.0), shadowAmt, cb)
                            // Contrast 100 gives a factor of 1.65, which stretches values about
                            // 0.5: 0.7 becomes 0.83.
                            val cFactor = light.contrast / 100.0 * 0.65 + 1.0
                            cr = combine(cr, 0.5, cFactor, 0.5); cg = combine(cg, 0.5, cFactor, 0.5); cb = combine(cb, 0.5, cFactor, 0.5)
                        }
                        val color = nc.color
                        if (color.enabled) {
                            val temp = color.temperature / 100.0; val tint = color.tint / 100.0
                            // Temperature 100 scales red by 1.18 and blue by 0.82; tint raises red
                            // and blue together and lowers green.
                            val warm = temp * 0.18
                            val tintGain = 0.07 * tint + 1.0
                            var tr = (warm + 1.0) * tintGain * cr
                            var tg = (1.0 - tint * 0.14) * cg
                            var tb = (1.0 - warm) * tintGain * cb
                            val l2 = ColorSpaceUtil.luma(tr, tg, tb)
                            // The spread between the largest and smallest channel stands in for
                            // saturation.
                            val satVal = CoerceUtils.clamp(max(tr, max(tg, tb)) - min(tr, min(tg, tb)), 0.0, 1.0)
                            // The vibrance factor is 1 + (1 − satVal) × vibrance × 0.75, so muted
                            // colours are pushed further from luma than saturated ones, and the
                            // factor never goes below 0.
                            val vibrance = maxOf(0.0, combine(1.0, satVal, color.vibrance / 100.0 * 0.75, 1.0))
                            tr = combine(tr, l2, vibrance, l2); tg = combine(tg, l2, vibrance, l2); tb = combine(tb, l2, vibrance, l2)
                            val l3 = ColorSpaceUtil.luma(tr, tg, tb)
                            // Saturation −100 gives a factor of 0, which collapses the colour to
                            // its luma.
                            val sat = maxOf(0.0, color.saturation / 100.0 + 1.0)
                            cr = combine(tr, l3, sat, l3); cg = combine(tg, l3, sat, l3); cb = combine(tb, l3, sat, l3)
                        }
                        // Channels are clamped here so calibration and the later stages start from
                        // the unit range.
                        cr = CoerceUtils.clamp(cr, 0.0, 1.0); cg = CoerceUtils.clamp(cg, 0.0, 1.0); cb = CoerceUtils.clamp(cb, 0.0, 1.0)
                        val cal = nc.calibration
                        if (cal.enabled && !cal.isNeutral) {
                            val rH = cal.redHue / 100.0; val gH = cal.greenHue / 100.0; val bH = cal.blueHue / 100.0
                            // Each hue slider mixes the other two channels into its own, so a
                            // neutral calibration leaves the colour unchanged.
                            val hr = cg * rH * 0.25 + cr - rH * cb * 0.1
                            val hg = gH * cb * 0.2 + (-cr * gH * 0.2 + cg)
                            val hb = cr * bH * 0.2 - bH * cg * 0.15 + cb
                            val l4 = ColorSpaceUtil.luma(hr, hg, hb)
                            val weighted = cal.blueSaturation * cb + (cal.greenSaturation * cg + cal.redSaturation * cr)
                            // The 0.001 floor avoids a division by zero for black.
                            val total = max(cr + cg + cb, 0.001)
                            val dominance = weighted / (total * 100.0)
                            // The saturation sliders are weighted by how much each channel
                            // contributes, and the result scales the distance from luma, floored
                            // at 0.
                            val mult = max(0.0, dominance * 0.5 + 1.0)
                            cr = CoerceUtils.clamp(combine(hr, l4, mult, l4), 0.0, 1.0)
                            cg = CoerceUtils.clamp(combine(hg, l4, mult, l4), 0.0, 1.0)
                            cb = CoerceUtils.clamp(combine(hb, l4, mult, l4), 0.0, 1.0)
                        }
                        if (light.enabled) {
                            // Positive blacks make this offset negative, so subtracting it lifts
                            // the floor: blacks 100 gives −0.08, whites 1.08, and 0 maps to about
                            // 0.074.
                            val blacks = -(light.blacks / 100.0) * 0.08
                            // The 0.2 floor caps the gain of the division at 5.
                            val whites = max(0.2, 1.0 - light.whites / 100.0 * 0.12 - blacks)
                            cr = CoerceUtils.clamp((cr - blacks) / whites, 0.0, 1.0)
                            cg = CoerceUtils.clamp((cg - blacks) / whites, 0.0, 1.0)
                            cb = CoerceUtils.clamp((cb - blacks) / whites, 0.0, 1.0)
                        }
                        val cu = nc.curves
                        if (cu.enabled && !cu.isIdentity()) {
                            // The master curve (channel 3) is applied first, then each colour
                            // curve, so the order of the two lookups matters.
                            cr = builder.sampleChannel(0, builder.sampleChannel(3, cr))
                            cg = builder.sampleChannel(1, builder.sampleChannel(3, cg))
                            cb = builder.sampleChannel(2, builder.sampleChannel(3, cb))
                        }
                        val mix = nc.mixer
                        if (mix.enabled && !mix.isNeutral()) {
                            val cMax = max(cr, max(cg, cb)); val cMin = min(cr, min(cg, cb))
                            // RGB to hue (degrees), saturation and lightness
                            val hslResult: DoubleArray = if (cMax - cMin < 1e-5) {
                                // Grey input gets hue and saturation 0, which also avoids dividing
                                // by d = 0 below.
                                doubleArrayOf(0.0, 0.0, (cMax + cMin) * 0.5)
                            } else {
                                val l5 = (cMax + cMin) * 0.5
                                val d = cMax - cMin
                                val s = d / max(if (l5 > 0.5) 2 - cMax - cMin else cMax + cMin, 1e-5)
                                val h = when (cMax) {
                                    // Adding 6 when green is below blue keeps hue in [0, 360):
                                    // pure red (1, 0, 0) gives 0.
                                    cr -> (cg - cb) / d + if (cg < cb) 6 else 0
                                    cg -> (cb - cr) / d + 2
                                    else -> (cr - cg) / d + 4
                                } * 60.0
                                doubleArrayOf(h, CoerceUtils.clamp(s, 0.0, 1.0), CoerceUtils.clamp(l5, 0.0, 1.0))
                            }
                            // Near-grey pixels skip the mixer, because their hue is not
                            // meaningful.
                            if (hslResult[1] > 0.01) {
                                var weightedHue = 0.0; var sum = 0.0; var weightedL = 0.0; var weightSum = 0.0
                                // Assumes at least eight entries in HUE_CENTERS, HUE_WIDTHS and
                                // mix.bands.
                                for (i in 0 until 8) {
                                    // This is the circular hue distance: 350 and 10 are 20 degrees
                                    // apart, not 340.
                                    val diff = minOf(abs(hslResult[0] - LutBuilder.HUE_CENTERS[i]), 360.0 - abs(hslResult[0] - LutBuilder.HUE_CENTERS[i]))
                                    // Influence falls linearly from 1 at the band centre to 0 at
                                    // the band width, so neighbouring bands can overlap.
                                    val influence = max(0.0, 1.0 - diff / LutBuilder.HUE_WIDTHS[i])
                                    val band = mix.bands[i]
                                    weightedHue += influence * (band.hue / 100.0)
                                    sum += influence * (band.saturation / 100.0)
                                    weightedL += influence * (band.luminance / 100.0)
                                    weightSum += influence
                                }
                                if (weightSum > 0.0) {
                                    // The mask fades all three shifts in as saturation rises from
                                    // 0.02 to 0.15.
                                    val mask = ColorSpaceUtil.smoothstep(0.02, 0.15, hslResult[1])
                                    hslResult[0] = hslResult[0] + weightedHue * 30.0 * mask
                                    hslResult[1] = CoerceUtils.clamp(hslResult[1] * (1.0 + sum * mask), 0.0, 1.0)
                                    // The lightness shift is scaled by 1 − |2L − 1|, which is 1 at
                                    // mid-grey and 0 at black and white, so the extremes stay
                                    // fixed.
                                    hslResult[2] = CoerceUtils.clamp(hslResult[2] + weightedL * 0.25 * mask * (1.0 - abs(2.0 * hslResult[2] - 1.0)), 0.0, 1.0)
                                    val rgb = ColorSpaceUtil.hslToRgb(hslResult[0], hslResult[1], hslResult[2])
                                    cr = rgb[0]; cg = rgb[1]; cb = rgb[2]
                                }
                            }
                        }
                        val cg2 = nc.colorGrading
                        if (cg2.enabled && !cg2.isNeutral()) {
                            val cl = ColorSpaceUtil.luma(cr, cg, cb)
                            val bal = cg2.balance / 100.0 * 0.25
                            // Balance moves the shadow and highlight ranges together; the midtone
                            // weight takes whatever the other two leave, floored at 0.
                            val sh = 1.0 - ColorSpaceUtil.smoothstep(0.0, bal + 0.55, cl)
                            val hi = ColorSpaceUtil.smoothstep(bal + 0.45, 1.0, cl)
                            val md = CoerceUtils.clamp(1.0 - sh - hi, 0.0, 1.0)
                            val shoffs = LutBuilder.normalizedGradingOffset(cg2.shadows)
                            val mdoffs = LutBuilder.normalizedGradingOffset(cg2.midtones)
                            val hioffs = LutBuilder.normalizedGradingOffset(cg2.highlights)
                            cr += shoffs[0] * sh + mdoffs[0] * md + hioffs[0] * hi
                            cg += shoffs[1] * sh + mdoffs[1] * md + hioffs[1] * hi
                            cb += shoffs[2] * sh + mdoffs[2] * md + hioffs[2] * hi
                            val l6 = cg2.shadows.luminance * sh + cg2.midtones.luminance * md + cg2.highlights.luminance * hi
                            // Each grading luminance unit shifts all channels by 0.002 in its
                            // tonal range.
                            val off = 0.002 * l6
                            cr = CoerceUtils.clamp(cr + off, 0.0, 1.0)
                            cg = CoerceUtils.clamp(cg + off, 0.0, 1.0)
                            cb = CoerceUtils.clamp(cb + off, 0.0, 1.0)
                        }
                        val fx = nc.effects
                        if (fx.enabled) {
                            val dh = fx.dehaze
                            if (abs(dh) > 0.001) {
                                val d = dh / 100.0
                                val baseline = ColorSpaceUtil.luma(cr, cg, cb)
                                val gain = d * 0.35 + 1.0
                                val lift = 0.35 - 0.05 * d
                                // Each channel becomes (c − 0.35) × gain + lift, which steepens
                                // contrast about 0.35 as dehaze rises and lowers the result
                                // slightly.
                                val mult1 = combine(cr, 0.35, gain, lift)
                                val mult3 = combine(cg, 0.35, gain, lift)
                                val mult5 = combine(cb, 0.35, gain, lift)
                                // A second factor, floored at 0, scales distance from the original
                                // luma, adding saturation for positive dehaze.
                                val dF = max(0.0, d * 0.2 + 1.0)
                                cr = CoerceUtils.clamp(combine(mult1, baseline, dF, baseline), 0.0, 1.0)
                                cg = CoerceUtils.clamp(combine(mult3, baseline, dF, baseline), 0.0, 1.0)
                                cb = CoerceUtils.clamp(combine(mult5, baseline, dF, baseline), 0.0, 1.0)
                            }
                        }
                        red = cr.toFloat(); green = cg.toFloat(); blue = cb.toFloat()
                    }
                    val brightness = hostAdjustment.brightness
                    val contrast = hostAdjustment.contrast
                    val saturation = hostAdjustment.saturation
                    // Brightness is added before contrast stretches the result about 0.5.
                    var r = 0.5f + (red + brightness - 0.5f) * contrast
                    var gC = 0.5f + (green + brightness - 0.5f) * contrast
                    var bB = 0.5f + (blue + brightness - 0.5f) * contrast
                    // Rec. 709 luma weights; the red line below is the same formula as combine
                    // written inline.
                    val l7 = 0.2126f * r + 0.7152f * gC + 0.0722f * bB
                    r = (r - l7) * saturation + l7; gC = combine(gC, l7, saturation, l7); bB = combine(bB, l7, saturation, l7)
                    // Only this final clamp bounds the host stage, so stored values always lie in
                    // [0, 1].
                    values[offset++] = CoerceUtils.clamp(r, 0f, 1f)
                    values[offset++] = CoerceUtils.clamp(gC, 0f, 1f)
                    values[offset++] = CoerceUtils.clamp(bB, 0f, 1f)
                }
            }
        }
        // The baked grid spans the unit cube; gamma is the base gamma scaled by strength, and 0
        // when there is no base.
        return ColorLut3D(size, LutDomain(0f, 0f, 0f), LutDomain(1f, 1f, 1f), values, (base?.gamma ?: 0f) * presetStrength)
    }

    // Parses the canonical binary LUT: magic, version, dimension, domain bounds and RGB float triples.
    @JvmStatic
    fun decodeLut(preset: String?, bytes: ByteArray): ColorLut3D {
        // Input shorter than the header is rejected before any read.
        if (bytes.size < HEADER_SIZE) throw LutCanonicalException.Truncated
        // An upper bound on length is checked before anything is allocated.
        if (bytes.size > ColorLut3D.MAX_CUBE_SIZE) throw LutCanonicalException.InvalidLength
        // The first 8 bytes must match the expected magic exactly.
        if (!Arrays.equals(bytes.copyOfRange(0, 8), ColorLut3D.BYTES)) throw LutCanonicalException.InvalidMagic

        val input = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        (input as Buffer).position(8)
        // Version and dimension are read as unsigned 16-bit values.
        val version = input.short.toInt() and 0xffff
        if (version != 1) throw LutCanonicalException.UnsupportedVersion(version)
        val dimension = input.short.toInt() and 0xffff
        // Only dimensions listed in LutCatalog.flagCodes are accepted.
        if (dimension !in LutCatalog.flagCodes) throw LutCanonicalException.UnsupportedDimension(dimension)

        // The exact arithmetic throws ArithmeticException on overflow instead of wrapping.
        val entries = Math.multiplyExact(Math.multiplyExact(dimension, dimension), dimension)
        // Each entry takes 12 bytes: for 17 this is 36 + 4913 × 12 = 58992.
        val expectedLength = Math.addExact(HEADER_SIZE, Math.multiplyExact(entries, 3 * Float.SIZE_BYTES))
        // The length must match exactly, so trailing or missing bytes are both rejected.
        if (bytes.size != expectedLength) throw LutCanonicalException.InvalidLength

        val domainMinimum = LutDomain(
            input.readFiniteFloat(),
            input.readFiniteFloat(),
            input.readFiniteFloat(),
        )
        val domainMaximum = LutDomain(
            input.readFiniteFloat(),
            input.readFiniteFloat(),
            input.readFiniteFloat(),
        )
        // Each axis maximum must exceed its minimum by at least 1e-6, which rejects flat and
        // reversed domains.
        if (domainMaximum.red - domainMinimum.red < 1e-6f ||
            domainMaximum.green - domainMinimum.green < 1e-6f ||
            domainMaximum.blue - domainMinimum.blue < 1e-6f
        ) {
            throw LutCanonicalException.InvalidDomain
        }

        // Table floats are read in file order, and each one must pass the canonical check.
        val values = FloatArray(entries * 3) { input.readFiniteFloat() }
        return ColorLut3D(
            size = dimension,
            domainMinimum = domainMinimum,
            domainMaximum = domainMaximum,
            table = values,
            gamma = PortraitShaders.strengthForPreset(preset),
        )
    }

    // Rejects values that are not finite or do not fit in a half-precision float.
    @JvmStatic
    fun requireCanonicalValue(value: Float) {
        if (value.isInfinite() || value.isNaN()) throw LutCanonicalException.NonFiniteValue
        // 65504 is the largest finite half-precision value.
        if (abs(value) > 65504.0f) throw LutCanonicalException.ValueOutOfRange
    }

    // (x - y) * scale + offset: with offset y, this moves y towards x by scale.
    private fun combine(x: Float, y: Float, scale: Float, offset: Float): Float = (x - y) * scale + offset

    /**
     * The double form of the float combine above.
     */
    private fun combine(x: Double, y: Double, scale: Double, offset: Double): Double = (x - y) * scale + offset

    /**
     * Reads the next 4 bytes in the buffer's byte order, advances the position and rejects
     * non-canonical values.
     */
    private fun ByteBuffer.readFiniteFloat(): Float {
        val value = float
        requireCanonicalValue(value)
        return value
    }
}
