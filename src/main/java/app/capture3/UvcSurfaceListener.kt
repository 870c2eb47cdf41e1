package app.capture3

import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.TextureView
import app.android.TextureCleanup
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.diagnose.SessionState
import app.enhance.EnhancementController
import app.enhance.EnhancerUtils
import app.enhance.ResetReason
import com.jiangdg.ausbc.widget.AspectRatioTextureView

class UvcSurfaceListener(
    private val engine: UvcEngine,
    private val textureView: AspectRatioTextureView,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(
        texture: SurfaceTexture,
        width: Int,
        height: Int,
    ) {
        DiagnosticsLogger.recordEvent(CaptureStep.UVC_SURFACE, SessionState.AVAILABLE)
        Log.i("UvcEngine", "SurfaceTexture available: ${width}x$height")
        // Opens only when a camera exists and no open is already in flight, so a second open is
        // not started.
        engine.uvcCamera?.let { camera ->
            if (!engine.openInFlight.get()) engine.openCameraWithView(camera, textureView)
        }
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        TextureCleanup.releaseTexture(textureView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EnhancerUtils.releaseView(textureView)
        }
        EnhancementController.resetSession(ResetReason.STOP)
        DiagnosticsLogger.recordEvent(CaptureStep.UVC_SURFACE, SessionState.DESTROYED)
        // The identity check keeps teardown of a view the engine no longer uses from clearing the
        // current view's flags.
        if (engine.textureView === textureView) {
            engine.previewReady = false
            engine.openInFlight.set(false)
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(
        texture: SurfaceTexture,
        width: Int,
        height: Int,
    ) = engine.applyViewSize(textureView, width, height)

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // Counted for every update, even from a view that is no longer current.
        engine.realFrameCount.incrementAndGet()
        engine.lastRealFrameMs = System.nanoTime()
        // Only count the update as a preview frame when it comes from the current view's texture
        // while the camera is open.
        if (
            engine.textureView === textureView &&
            textureView.surfaceTexture === surfaceTexture &&
            engine.renderOpen
        ) {
            engine.lastPreviewFrameMs = System.nanoTime()
            engine.previewReady = true
        }
    }
}
