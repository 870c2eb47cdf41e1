/*
 * Opens the engine's camera onto the texture view once the surface exists, and counts each frame
 * the surface receives.
 */
package app.capture

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.TextureView
import com.jiangdg.ausbc.widget.AspectRatioTextureView

internal class UvcSurfaceTextureListener(
    private val engine: UvcEngine,
    private val textureView: AspectRatioTextureView,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        Log.i("UvcEngine", "SurfaceTexture available: ${width}x$height")
        // Skips when the engine has no camera or engine.opening is already set, so a surface
        // callback does not start a second open alongside it.
        val cam = engine.camera ?: return
        if (engine.opening.get()) return
        engine.openCameraWithView(cam, textureView)
    }
    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean = true
    /**
     * Each new frame increments frameCounter and overwrites startNanos with the current time, so
     * startNanos holds the latest frame's time.
     */
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {
        engine.frameCounter.incrementAndGet()
        engine.startNanos = System.nanoTime()
    }
}
