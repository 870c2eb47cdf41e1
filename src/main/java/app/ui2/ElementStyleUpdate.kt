/*
 * Implements a function object whose integer mode picks an edit and whose amount supplies its
 * strength. Modes 0 and 1 ignore the input and build an IntOffset. Modes 2 to 22 cast the input to
 * UpscalerProfile and return a profile with one setting replaced, most of them clamped to a fixed
 * range. Any other mode casts the input to GraphicsLayerScope, passes amount to it twice and
 * returns Unit. The caller must pass a value whose type matches the mode, because each cast throws
 * ClassCastException otherwise.
 */
package app.ui2

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import app.enhance.UpscalerProfile
import kotlin.math.roundToInt

// Applies the edit selected by mode, using amount, to the given value.
class ElementStyleUpdate(
    val mode: Int,
    val amount: Float
) : (Any) -> Any {
    override fun invoke(v: Any): Any {
        return when (mode) {
            // Neither this branch nor mode 1 reads v. The amount is rounded to a whole x value and
            // y stays 0, so 12.6 becomes IntOffset(13, 0).
            0 ->
                IntOffset(amount.roundToInt(), 0)
            1 ->
                IntOffset(amount.roundToInt(), 0)
            // Saturation is the only picture setting allowed up to 2.0, so an amount of 2.7 is
            // stored as 2.0 and -0.3 as 0.0.
            2 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(saturation = amount.coerceIn(0.0f, 2.0f)))
            }
            3 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                if (old.cleanLayers.isNotEmpty()) {
                    // The first layer takes the full amount, the others a reduced share
                    val layers = old.cleanLayers.mapIndexed { index, layer ->
                        if (index == 0) {
                            layer.copy(denoisePriorStrength = amount)
                        } else {
                            // Amount 0.8 gives 0.52 to the later layers. Amount 0.1 gives 0.065,
                            // which is raised to 0.1, and 2.0 gives 1.3, which is capped at 1.0.
                            // The first layer and the profile itself keep the raw amount with no
                            // clamp.
                            layer.copy(denoisePriorStrength = (0.65f * amount).coerceIn(0.1f, 1.0f))
                        }
                    }
                    old.copy(denoisePriorStrength = amount, cleanLayers = layers)
                } else {
                    old.copy(denoisePriorStrength = amount)
                }
            }
            4 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                // Only the second layer's blend changes. With fewer than two layers the same
                // profile instance is returned.
                if (old.cleanLayers.size >= 2) {
                    // The layer list is copied before the indexed write, so the profile's own list
                    // is not changed in place.
                    val layersList = old.cleanLayers.toMutableList()
                    layersList[1] = layersList[1].copy(blend = amount.coerceIn(0.0f, 1.0f))
                    old.copy(cleanLayers = layersList)
                } else {
                    old
                }
            }
            5 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                if (old.cleanLayers.isNotEmpty()) {
                    // The first layer takes the full amount, the others a reduced share
                    val layers = old.cleanLayers.mapIndexed { index, layer ->
                        if (index == 0) {
                            // This uses the same split as mode 3 but for techSoftening: the first
                            // layer and the profile-level value take amount as is, and the rest
                            // take 65% of it, clamped to 0.1..1.0.
                            layer.copy(techSoftening = amount)
                        } else {
                            layer.copy(techSoftening = (0.65f * amount).coerceIn(0.1f, 1.0f))
                        }
                    }
                    old.copy(techSoftening = amount, cleanLayers = layers)
                } else {
                    old.copy(techSoftening = amount)
                }
            }
            // Modes 6 and 9 edit the nested secondPassDetail, not the profile's own fields.
            6 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(secondPassDetail = old.secondPassDetail.copy(boostAmount = amount.coerceIn(0.0f, 1.0f)))
            }
            7 ->
                (v as UpscalerProfile).copy(microContrast = amount.coerceIn(0.0f, 1.0f))
            8 ->
                (v as UpscalerProfile).copy(structDetailed = amount.coerceIn(0.0f, 1.0f))
            9 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(secondPassDetail = old.secondPassDetail.copy(scaleFactor = amount.coerceIn(0.0f, 1.0f)))
            }
            10 ->
                (v as UpscalerProfile).copy(luminance = amount.coerceIn(0.0f, 1.0f))
            11 ->
                (v as UpscalerProfile).copy(structCoherence = amount.coerceIn(0.0f, 1.0f))
            12 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(skyMask = amount.coerceIn(0.0f, 1.0f)))
            }
            13 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(hdrMerge = amount.coerceIn(0.0f, 1.0f)))
            }
            14 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(skyReplace = amount.coerceIn(0.0f, 1.0f)))
            }
            15 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                // skyAware, tone and greenTone are signed and accept -0.5..0.5, so 0.7 becomes
                // 0.5.
                old.copy(picture = old.picture.copy(skyAware = amount.coerceIn(-0.5f, 0.5f)))
            }
            16 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(skyLuminance = amount.coerceIn(0.0f, 1.0f)))
            }
            17 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(tone = amount.coerceIn(-0.5f, 0.5f)))
            }
            18 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(skyHue = amount.coerceIn(0.0f, 1.0f)))
            }
            19 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(edgeBlend = amount.coerceIn(0.0f, 1.0f)))
            }
            20 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                // Warmth has the narrowest range, so an amount of 0.4 is stored as 0.25.
                old.copy(picture = old.picture.copy(warmth = amount.coerceIn(-0.25f, 0.25f)))
            }
            21 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(greenTone = amount.coerceIn(-0.5f, 0.5f)))
            }
            22 -> {
                val old: UpscalerProfile = v as UpscalerProfile
                old.copy(picture = old.picture.copy(skyChroma = amount.coerceIn(0.0f, 1.0f)))
            }
            else -> {
                // Every mode below 0 or above 22 lands here. The result is Unit, not an edited
                // value.
                val graphicsLayer: GraphicsLayerScope = v as GraphicsLayerScope
                graphicsLayer.d(amount)
                graphicsLayer.f(amount)
                Unit
            }
        }
    }
}
