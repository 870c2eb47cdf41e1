package app.enhance

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.view.TextureView
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Plain stand-in for the GLES3 enhancement bridge's record of one preview view (the GL renderer
 * is not part of this build): its state flags, its readback FBO and the GL reads that the readback
 * tasks run on the bridge's GL thread. Nothing here draws, so [running] stays false and readbacks
 * are skipped.
 */
class DeviceRecord {
    @Volatile
    var released = false

    /** True while the bridge renders frames; [readyAtMs] is when the last one was drawn. */
    @Volatile
    var running = false

    @Volatile
    var readyAtMs = 0L

    /** Set while a readback is queued on the GL thread. */
    val readbackBusy = AtomicBoolean(false)

    /** The FBO the unenhanced frame is drawn into for readback. */
    val fbo = FboTarget()

    /** Input buffer size; the camera's SurfaceTexture gets it once it exists. */
    var width = 0
    var height = 0
    var surfaceTexture: SurfaceTexture? = null

    /** Sizes the camera input to [width] x [height]; runs on the bridge's GL thread. */
    fun resizeInput(width: Int, height: Int) {
        // A released record ignores late size updates.
        if (released) {
            return
        }
        // The size is stored before the texture check, so it is kept even while no
        // SurfaceTexture exists.
        this.width = width
        this.height = height
        val surfaceTexture = surfaceTexture ?: return
        surfaceTexture.setDefaultBufferSize(width, height)
    }

    /** Binds [fboId] as the draw target with a [width] x [height] viewport. */
    fun attachTexture(fboId: Int, width: Int, height: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId)
        GLES20.glViewport(0, 0, width, height)
    }

    /** Reads the bound framebuffer (the unenhanced frame in the FBO). */
    fun readAnalysisPixels(width: Int, height: Int): IntArray = readPixels(width, height)

    /** Reads the default framebuffer, which holds the enhanced output. */
    fun readEnhancedPixels(width: Int, height: Int): IntArray {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return readPixels(width, height)
    }

    companion object {
        /** The record of each preview view that has a GLES3 bridge. */
        @JvmField
        val instances: MutableMap<TextureView, DeviceRecord> = Collections.synchronizedMap(WeakHashMap())

        /** Makes [fbo] a [width] x [height] RGBA texture framebuffer with [filter], reusing it when the size is unchanged. */
        @JvmStatic
        fun bindFbo(fbo: FboTarget, width: Int, height: Int, filter: Int) {
            if (fbo.fboId != 0 && fbo.width == width && fbo.height == height) return
            val ids = IntArray(1)
            if (fbo.textureId == 0) {
                GLES20.glGenTextures(1, ids, 0)
                fbo.textureId = ids[0]
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fbo.textureId)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            if (fbo.fboId == 0) {
                GLES20.glGenFramebuffers(1, ids, 0)
                fbo.fboId = ids[0]
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.fboId)
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fbo.textureId, 0)
            fbo.width = width
            fbo.height = height
        }

        /** glReadPixels of the bound framebuffer as RGBA, one Int a pixel. */
        private fun readPixels(width: Int, height: Int): IntArray {
            val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
            val pixels = IntArray(width * height)
            buffer.asIntBuffer().get(pixels)
            return pixels
        }
    }
}
