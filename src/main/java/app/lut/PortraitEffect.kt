/*
 * Runs the portrait shader over each video frame. Construction compiles the program with neutral
 * skin adjustments. When the frame size changes, the face tracker's per-size state is reset. Each
 * frame then takes the recipe in force at its presentation time, gets landmarks from the tracker,
 * sets the landmark regions, strength and clamped adjustments, and draws one quad. GL exceptions
 * are rethrown as VideoFrameProcessingException.
 */
package app.lut

import android.content.Context
import android.opengl.GLES20
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.common.util.GlUtil

/** GL effect that runs the portrait shader over every frame. */
class PortraitEffect(context: Context, val strength: Float, val recipe: LutOutputRecipe?) : e2.a_2(false) {
    val faceTracker = GlFaceDetector(context)
    val program = try {
        // The vertex stage maps clip-space position -1..1 to texture coordinate 0..1, so x = -1
        // gives 0 and x = 1 gives 1.
        M2.j_2(
            """
            attribute vec4 position;
            varying vec2 coordinate;
            void main() {
                gl_Position = position;
                coordinate = (position.xy + vec2(1.0)) * 0.5;
            }
        """,
            PortraitShaders.videoCodecSource,
        ).apply {
            p("position", a2.a_2.D())
            t("amount", strength)
            t("skinLift", 0f)
            t("skinWarmth", 0f)
            t("skinContrast", 0f)
            t("skinRosiness", 0f)
        }
    } catch (error: GlUtil.GlException) {
        throw VideoFrameProcessingException.from(error)
    }

    override fun a(width: Int, height: Int): a2.v_2 {
        // This check also keeps the reciprocals below finite.
        if (width <= 0 || height <= 0) throw VideoFrameProcessingException("Invalid portrait frame size")
        // The tracker's detection time, landmarks and GL objects belong to the old size and are
        // discarded when the size changes.
        if (width != faceTracker.sourceWidth || height != faceTracker.sourceHeight) {
            faceTracker.sourceWidth = width
            faceTracker.sourceHeight = height
            faceTracker.lastDetectTimeUs = null
            faceTracker.landmarks = emptyList()
            faceTracker.releaseGlObjects()
        }
        // One-pixel step for the neighbour taps; 1920x1080 gives 1/1920 by 1/1080.
        program.u("texel", floatArrayOf(1f / width, 1f / height))
        return a2.v_2(width, height)
    }

    override fun h(inputTexId: Int, presentationTimeUs: Long) {
        try {
            val liveRecipe = recipe?.recipeAt(presentationTimeUs)
            // Without a recipe, the constructor strength is used and the adjustments stay neutral.
            val liveStrength = liveRecipe?.effectiveStrength() ?: strength
            val adjustments = liveRecipe?.portraitAdjustments?.clamped() ?: PortraitAdjustments()
            val frameBuffer = faceTracker.detectLandmarks(
                inputTexId,
                presentationTimeUs,
                liveStrength > 0f || adjustments.hasAdjustments(),
            )
            program.F()
            // Each entry gives a centre (indices 0, 1) and a radius (indices 2, 3) for the
            // landmark key at the same index, so both lists must share order and the uniform names
            // must match the shader's.
            val corners = PortraitShader.flattenRegionCorners(frameBuffer)
            PortraitShader.landmarkKeys.forEachIndexed { index, key ->
                val value = corners[index]
                program.u("${key}Center", floatArrayOf(value[0], value[1]))
                program.u("${key}Radius", floatArrayOf(value[2], value[3]))
            }
            program.t("amount", liveStrength)
            program.t("skinLift", adjustments.lift)
            program.t("skinWarmth", adjustments.warmth)
            program.t("skinContrast", adjustments.contrast)
            program.t("skinRosiness", adjustments.rosiness)
            program.y(inputTexId, 0, "image")
            program.c()
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            a2.a_2.h()
        } catch (error: GlUtil.GlException) {
            throw VideoFrameProcessingException.from(error)
        }
    }

    /**
     * Nested finally blocks let the tracker close and the program cleanup run even when an earlier
     * step throws.
     */
    override fun release() {
        try {
            super.release()
        } finally {
            try {
                try {
                    faceTracker.close()
                } finally {
                    program.f()
                }
            } catch (error: GlUtil.GlException) {
                throw VideoFrameProcessingException.from(error)
            }
        }
    }
}
