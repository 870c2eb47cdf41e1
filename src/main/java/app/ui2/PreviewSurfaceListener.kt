/*
 * Sets up the camera preview when its texture becomes available and tears that setup down when the
 * texture is destroyed. Below API 33, setup goes through the color preview binder with ready and
 * failure callbacks. From API 33 on, it uses the enhancer's preset profile when the system enables
 * enhancement. Otherwise it wraps the texture in a Surface, registers it and passes it to onReady.
 */
package app.ui2

import android.graphics.SurfaceTexture
import android.os.Build
import android.view.Surface
import android.view.TextureView
import app.lut.LutPreviewEffect
import app.enhance.EnhancementController
import app.enhance.EnhancerUtils
import app.enhance.ResetReason
import app.render.ColorPreviewBinder
import app.capture3.Camera2UvcCapture

/**
 * Listener for preview surface.
 */
internal class PreviewSurfaceListener(
    val width: Int,
    val height: Int,
    val session: CameraPreviewView,
    val onReady: ((Surface) -> Unit)?
) : TextureView.SurfaceTextureListener {
    var surface: Surface? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        // The buffer size is forced only when both requested dimensions are positive; otherwise
        // the texture keeps its default size.
        if (width > 0 && height > 0) {
            surfaceTexture.setDefaultBufferSize(width, height)
        }
        if (Build.VERSION.SDK_INT < 33) {
            ColorPreviewBinder.bind(
                session,
                SurfaceReadyCallback(session, this, surfaceTexture, onReady, 0),
                SurfaceFailureCallback(onReady, 3)
            )
        } else {
            if (EnhancementController.isEnabledBySystem()) {
                EnhancerUtils.createPresetProfile(session, width, height,
                    success = SurfaceReadyCallback(session, this, surfaceTexture, onReady, 1),
                    fail = SurfaceFailureCallback(onReady, 4)
                )
                LutPreviewEffect.attachView(session)
                // Returns early because the LUT effect was just attached, and falling through
                // would attach it a second time.
                return
            }
            val surface = Surface(surfaceTexture)
            Camera2UvcCapture.previewTextures[surface] = surfaceTexture
            onReady?.invoke(surface)
            this.surface = surface
        }
        LutPreviewEffect.attachView(session)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        surface?.release()
        surface = null
        EnhancementController.persistState(ResetReason.STOP)
        LutPreviewEffect.detachView(session)
        ColorPreviewBinder.unbind(session)
        if (Build.VERSION.SDK_INT >= 33) {
            EnhancerUtils.releaseView(session)
        }
        // Returning true tells TextureView that the SurfaceTexture may be released now.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        session.onSizeChanged.invoke()
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit
}
