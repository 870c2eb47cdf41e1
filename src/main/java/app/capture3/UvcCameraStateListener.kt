/*
 * Turns the UVC library's camera state callbacks into updates on a shared UvcEngine. These cover
 * the render flag, the resolution, preview-ready and error flows, enhancement session resets and
 * diagnostics events. Each callback first claims a lifecycle slot through tryBeginLifecycleOp.
 * Callbacks it rejects are logged and dropped, while accepted ones release the slot through
 * endLifecycleOp in a finally block. OPENED starts a session and arms a one-second watchdog.
 * CLOSED and ERROR reset that state and clear cameraOpening so that a new open can begin.
 */
package app.capture3

import android.util.Log
import android.util.Size
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.diagnose.SessionState
import app.enhance.EnhancementController
import app.enhance.ResetReason
import com.jiangdg.ausbc.MultiCameraClient.ICamera
import com.jiangdg.ausbc.callback.ICameraStateCallBack
import com.jiangdg.ausbc.callback.ICameraStateCallBack.State
import com.jiangdg.ausbc.camera.CameraUVC

class UvcCameraStateListener(
    private val engine: UvcEngine,
) : ICameraStateCallBack {
    override fun onCameraState(
        self: ICamera,
        code: State,
        msg: String?,
    ) {
        // A null result means the callback is stale or blocked. Nothing below runs, and
        // endLifecycleOp is not called.
        engine.tryBeginLifecycleOp(camera = self) ?: run {
            Log.i("UvcEngine", "Ignoring stale or consent-blocked UVC camera callback: $code")
            return
        }
        try {
        // Bumped on every accepted callback, whatever its state, before the state is handled.
        engine.cameraGeneration.incrementAndGet()
        when (code) {
            State.OPENED -> {
                engine.renderStarted = true
                EnhancementController.resetSession(ResetReason.SOURCE_SWITCH)
                DiagnosticsLogger.recordEvent(CaptureStep.UVC_CALLBACK, SessionState.OPENED)
                engine.recoveryTracker.reset()
                Log.i("UvcEngine", "★ UVC camera OPENED successfully!")
                val request = self.getCameraRequest()
                // A missing request, or a zero or negative preview width or height, publishes null
                // instead of an invalid Size.
                engine.resolutionFlow.value = (
                    request?.let {
                        if (it.previewWidth > 0 && it.previewHeight > 0) {
                            Size(
                                it.previewWidth,
                                it.previewHeight,
                            )
                        } else {
                            null
                        }
                    }
                )
                engine.previewReadyFlow.value = true
                engine.queryFormats(self)
                (self as? CameraUVC)?.let { camera -> engine.enqueueBcs(camera, 0, 42, 100) }
                // Pushes the view's current width and height to the renderer when a texture view
                // is attached.
                engine.textureView?.let { texture -> UvcEngine.syncRenderSize(engine, texture, texture.width, texture.height) }
                // Reset so the count starts from this open; UvcSurfaceListener increments it on
                // every texture update.
                engine.realFrameCount.set(0)
                // Snapshot the frame counter right after OPENED, then check it again 1s later.
                engine.mainHandler.removeCallbacks(engine.watchdogRunnable)
                // Removing the callback first leaves only one pending watchdog, even if OPENED
                // arrives twice.
                engine.mainHandler.postDelayed(engine.watchdogRunnable, 1_000L)
            }
            State.CLOSED -> {
                engine.renderStarted = false
                EnhancementController.resetSession(ResetReason.STOP)
                DiagnosticsLogger.recordEvent(CaptureStep.UVC_CALLBACK, SessionState.CLOSED)
                Log.i("UvcEngine", "UVC camera closed")
                engine.resolutionFlow.value = null
                engine.previewReadyFlow.value = false
                // Clearing this lets UvcSurfaceListener reopen the camera the next time a surface
                // becomes available.
                engine.cameraOpening.set(false)
            }
            State.ERROR -> {
                engine.renderStarted = false
                EnhancementController.resetSession(ResetReason.GPU_FAILURE_RECOVERY)
                DiagnosticsLogger.recordEvent(CaptureStep.UVC_CALLBACK, SessionState.FAILED)
                Log.e("UvcEngine", "UVC camera error: $msg")
                // Only surface an error once a session was live (previewReadyFlow set).
                if (engine.previewReadyFlow.value && msg != engine.errorFlow.value) engine.errorFlow.value = msg
                // Cleared only after the error check above, which reads previewReadyFlow.
                engine.resolutionFlow.value = null
                engine.previewReadyFlow.value = false
                engine.invalidateAttempt("camera error")
                engine.cameraOpening.set(false)
            }
        }
        } finally {
            // Runs even if a handler throws, so the lifecycle slot claimed above is always
            // released.
            engine.endLifecycleOp()
        }
    }
}
