/*
 * A media3 GL effect that turns a time-dependent recipe into a colour lookup texture and passes
 * itself to LutShaderProcessor as its shader program. updateLutForTime resolves the recipe for a
 * content time. If the canonical table object and strength already match what was applied, it
 * returns early. Otherwise it fills a size by size² bitmap with colours blended between identity
 * and the sampled table, uploads it as a new GL texture, deletes the old one and records
 * textureId, lutSize and appliedRecipe.
 */
package app.lut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.common.util.GlUtil
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.GlEffect
import androidx.media3.effect.GlShaderProgram
import kotlin.math.roundToInt

@OptIn(UnstableApi::class)
internal class LutTextureProvider(
    val recipe: LutOutputRecipe,
) : GlEffect {
    /**
     * The value -1 means no texture has been uploaded yet, which forces the first updateLutForTime
     * call to build one.
     */
    var textureId = -1
    var lutSize = 2
    var appliedRecipe: LutOutputRecipe? = null

    override fun toGlShaderProgram(context: Context, useHdr: Boolean): GlShaderProgram {
        // HDR input is refused by throwing rather than being processed.
        if (useHdr) throw VideoFrameProcessingException("Style lookup requires SDR BT.709")
        return LutShaderProcessor(this)
    }

    /**
     * Reporting a no-op lets the pipeline skip this effect when the recipe carries no lookup
     * effect.
     */
    override fun isNoOp(inputWidth: Int, inputHeight: Int): Boolean {
        return !recipe.hasLutEffect
    }

    fun updateLutForTime(contentTimeUs: Long) {
        val target = recipe.recipeAt(contentTimeUs)
        // The table is compared by reference and the strength by value, so the same table object
        // at the same strength is never re-uploaded.
        if (textureId != -1 &&
            target.canonical === appliedRecipe?.canonical &&
            target.strength == appliedRecipe?.strength
        ) return
        val canonical = target.canonical
        val size = canonical?.size ?: 2
        // Red is the outermost index and blue the innermost, so each bitmap row holds one (red, green) pair.
        val pixels =
            if (canonical == null) {
                // With no table, a 2-entry identity cube is built; offset 5 gives r=1, g=0, b=1,
                // which is rgb(255, 0, 255).
                IntArray(size * size * size) { offset ->
                    val r = offset / (size * size)
                    val g = (offset / size) % size
                    val b = offset % size
                    Color.rgb(r * 255, g * 255, b * 255)
                }
            } else {
                // NaN or infinite strength falls back to 0, which makes the output equal the
                // input; a strength of 1.5 is clamped to 1.
                val blend = target.strength.takeIf { it.isFinite() }?.coerceIn(0f, 1f) ?: 0f
                IntArray(size * size * size) { offset ->
                    val r = offset / (size * size)
                    val g = (offset / size) % size
                    val b = offset % size
                    val red = r / (size - 1f)
                    val green = g / (size - 1f)
                    val blue = b / (size - 1f)
                    val sampled = FloatArray(3)
                    canonical.sampleRgb(sampled, red, green, blue)
                    // This is linear interpolation; with blend 0.25, red 0.5 and a sampled value
                    // of 0.9, the result is 0.6.
                    val mappedRed = red + blend * (sampled[0] - red)
                    val mappedGreen = green + blend * (sampled[1] - green)
                    val mappedBlue = blue + blend * (sampled[2] - blue)
                    Color.rgb(
                        (mappedRed.coerceIn(0f, 1f) * 255f).roundToInt(),
                        (mappedGreen.coerceIn(0f, 1f) * 255f).roundToInt(),
                        (mappedBlue.coerceIn(0f, 1f) * 255f).roundToInt(),
                    )
                }
            }
        // Pixels fill rows in order, so row r*size+g holds the blue run for that red and green.
        val bitmap = Bitmap.createBitmap(pixels, size, size * size, Bitmap.Config.ARGB_8888)
        val newTextureId =
            try {
                val generatedId = GlUtil.generateTexture()
                GlUtil.setTexture(generatedId, bitmap)
                generatedId
            } finally {
                // The bitmap is recycled whether the upload succeeds or throws.
                bitmap.recycle()
            }
        // Release the texture of the previously applied recipe.
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            GlUtil.checkGlError()
        }
        // Fields change only after a successful upload, so a failure keeps the previous texture.
        textureId = newTextureId
        lutSize = size
        appliedRecipe = target
    }
}
