/*
 * Ties one AspectRatioTextureView's surface lifecycle to a shared UvcEngine. A new surface opens
 * the engine's camera on this view unless an open is already under way. A destroyed surface
 * releases the view's hooks and resets the enhancement session. Only if this view is still the
 * engine's current one does it also clear preview readiness and the opening flag. Size changes go
 * to UvcEngine.syncRenderSize, and each frame update feeds the engine's frame counters.
 */
package app.capture3

import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.TextureView
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.diagnose.SessionState
import app.enhance.EnhancementController
import app.enhance.EnhancerUtils
import app.enhance.ResetReason
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import util.HookedTextureViews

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
        // Nothing is opened without an attached camera, and the cameraOpening check avoids
        // starting a second open.
        engine.uvcCamera?.let { camera ->
            if (!engine.cameraOpening.get()) engine.openCameraWithView(camera, textureView)
        }
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        HookedTextureViews.releaseTexture(textureView)
        // EnhancerUtils.releaseView is called only on Android 13 (API 33) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EnhancerUtils.releaseView(textureView)
        }
        EnhancementController.resetSession(ResetReason.STOP)
        DiagnosticsLogger.recordEvent(CaptureStep.UVC_SURFACE, SessionState.DESTROYED)
        // When an old view is destroyed after a switch, it must not clear state that now belongs
        // to the engine's new view.
        if (engine.textureView === textureView) {
            engine.previewReadyFlow.value = false
            engine.cameraOpening.set(false)
        }
        // Returning true tells the framework that the SurfaceTexture may be released now.
        return true
    }

    override fun onSurfaceTextureSizeChanged(
        texture: SurfaceTexture,
        width: Int,
        height: Int,
    ) = UvcEngine.syncRenderSize(engine, textureView, width, height)

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // Raw counters are updated for every update, before the ownership check below.
        engine.realFrameCount.incrementAndGet()
        engine.lastRealFrameMs = System.nanoTime()
        // Only count the update as a preview frame when it comes from the current view's texture
        // while the camera is open.
        if (
            engine.textureView === textureView &&
            textureView.surfaceTexture === surfaceTexture &&
            engine.renderStarted
        ) {
            engine.lastFrameTimeNanos = System.nanoTime()
            engine.frameCountFlow.value++
            engine.previewReadyFlow.value = true
        }
    }
}
