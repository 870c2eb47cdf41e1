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

/**
 * Applies UVC open, close and error transitions to the engine's flags and flows.
 */
class UvcCameraStateListener(
    private val engine: UvcEngine,
) : ICameraStateCallBack {
    override fun onCameraState(
        self: ICamera,
        code: State,
        msg: String?,
    ) {
        // Rejected callbacks return before the try, so endLifecycleOp is not called for them.
        engine.acceptCallback(camera = self) ?: run {
            Log.i("UvcEngine", "Ignoring stale or consent-blocked UVC camera callback: $code")
            return
        }
        // The finally block runs endLifecycleOp even if a state handler throws.
        try {
        // Bumped for every accepted state, including CLOSED and ERROR.
        engine.cameraGeneration.incrementAndGet()
        when (code) {
            State.OPENED -> {
                engine.renderOpen = true
                EnhancementController.resetSession(ResetReason.SOURCE_SWITCH)
                DiagnosticsLogger.recordEvent(CaptureStep.UVC_CALLBACK, SessionState.OPENED)
                engine.recoveryGate.reset()
                Log.i("UvcEngine", "★ UVC camera OPENED successfully!")
                val request = self.cameraRequest
                engine.activePreviewSizeFlow.set(
                    request?.let {
                        // A zero or negative preview dimension yields a null size rather than an
                        // empty Size.
                        if (it.previewWidth > 0 && it.previewHeight > 0) {
                            Size(
                                it.previewWidth,
                                it.previewHeight,
                            )
                        } else {
                            null
                        }
                    },
                )
                engine.canPreviewFlow.value = true
                engine.queryFormats(self)
                (self as? CameraUVC)?.let { camera -> engine.enqueueBcs(camera, 0, 42, 100) }
                engine.textureView?.let { texture -> engine.applyViewSize(texture, texture.width, texture.height) }
                // Reset before the probe is posted, so the probe sees only frames from this open.
                engine.realFrameCount.set(0)
                // Snapshot the frame counter right after OPENED, then check it again 1s later.
                engine.mainHandler.removeCallbacks(engine.stalledBaselineProbe)
                engine.mainHandler.postDelayed(engine.stalledBaselineProbe, 1_000L)
            }
            State.CLOSED -> {
                engine.renderOpen = false
                EnhancementController.resetSession(ResetReason.STOP)
                DiagnosticsLogger.recordEvent(CaptureStep.UVC_CALLBACK, SessionState.CLOSED)
                Log.i("UvcEngine", "UVC camera closed")
                engine.activePreviewSizeFlow.set(null)
                engine.canPreviewFlow.value = false
                engine.openInFlight.set(false)
            }
            State.ERROR -> {
                engine.renderOpen = false
                EnhancementController.resetSession(ResetReason.GPU_FAILURE_RECOVERY)
                DiagnosticsLogger.recordEvent(CaptureStep.UVC_CALLBACK, SessionState.FAILED)
                Log.e("UvcEngine", "UVC camera error: $msg")
                // Only surface an error once a session was live (canPreviewFlow set).
                if (engine.canPreviewFlow.value && msg != engine.errorFlow.value) engine.errorFlow.value = msg
                // Cleared only after the error check above, which reads canPreviewFlow.
                engine.activePreviewSizeFlow.set(null)
                engine.canPreviewFlow.value = false
                engine.invalidateAttempt("camera error")
                engine.openInFlight.set(false)
            }
        }
        } finally {
            engine.endLifecycleOp()
        }
    }
}
