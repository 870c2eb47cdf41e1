package app.lut

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.view.TextureView
import java.util.WeakHashMap

/**
 * The GLES preview renderer used below API 33, where views have no RenderEffect: it draws the
 * LUT, CAS and FXAA itself. Its settings are shared by every renderer.
 */
class ColorPreviewRenderer {
    /** The renderer's own thread; size changes and draws are posted to [handler]. */
    val renderThread = HandlerThread("ColorPreviewRenderer").apply { start() }
    val handler = Handler(renderThread.looper)

    @Volatile
    var paused = false

    /** Size of the camera input; the camera's SurfaceTexture gets it once it exists. */
    var targetWidth = 0
    var targetHeight = 0
    var cameraTexture: SurfaceTexture? = null

    /** Sizes the camera input to [width] x [height]; runs on the renderer's thread. */
    fun resizeInput(width: Int, height: Int) {
        // A paused renderer ignores resizes, and zero or negative sizes are dropped. For
        // example, 0x720 changes nothing.
        if (paused || width <= 0 || height <= 0) {
            return
        }
        targetWidth = width
        targetHeight = height
        val cameraTexture = cameraTexture ?: return
        cameraTexture.setDefaultBufferSize(width, height)
    }

    companion object {
        /** The renderer bound to each preview view. */
        @JvmField
        val instances = WeakHashMap<TextureView, ColorPreviewRenderer>()

        /** The LUT every renderer draws, or null for none. */
        @Volatile
        @JvmStatic
        var sharedEffect: LutStyle? = null

        @Volatile
        @JvmStatic
        var casSharpness = 0f

        @Volatile
        @JvmStatic
        var fxaaEnabled = false

        /** True when a GLES renderer is bound to a view, so the legacy path can draw effects. */
        @JvmStatic
        fun isSupported(): Boolean = synchronized(instances) { instances.isNotEmpty() }

        /** Sets the LUT the renderers draw; null removes it. */
        @JvmStatic
        fun setLutStyle(style: LutStyle?) {
            sharedEffect = style
        }
    }
}
