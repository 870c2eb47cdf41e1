/*
 * A frame effect that builds a PortraitEffect processor from a fixed strength and an optional
 * output recipe, and refuses HDR input.
 */
package app.lut

import android.content.Context
import androidx.media3.common.VideoFrameProcessingException
import app.effect.FrameEffect
import app.effect.FrameProcessor

internal class PortraitEffectFactory(
    val settings: LutOutputRecipe?,
) : FrameEffect {
    val strength = PortraitShaders.effectiveStrength(0f, 1f)
    /**
     * The effect is skipped only when strength is zero or less and no recipe is set; the frame
     * size is not used.
     */
    override fun isNoOp(width: Int, height: Int) = strength <= 0f && settings == null

    @Throws(VideoFrameProcessingException::class)
    override fun create(context: Context, useHdr: Boolean): FrameProcessor {
        // HDR requests throw a processing exception instead of building the processor.
        if (useHdr) throw VideoFrameProcessingException("Portrait smoothing requires SDR BT.709")
        return PortraitEffect(context, strength, settings)
    }
}
