/*
 * Handles configuration of the recording session. It publishes the session and the preview size,
 * then starts the repeating request, and marks Camera2 as failed if that request is rejected.
 */
package app.capture

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log
import android.util.Size
import app.capture3.Camera2UvcCapture

/**
 * Preview session state callback.
 */
class SessionStateCallback(
    private val manager: Camera2UvcCapture,
    private val requestBuilder: CaptureRequest.Builder
) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        manager.captureSession = session
        // resolutionState must hold a Size at this point; any other value makes the cast throw.
        manager.previewSize = manager.resolutionState.value as Size
        try {
            session.setRepeatingRequest(requestBuilder.build(), manager.stateCallback, manager.cameraHandler)
        } catch (e: CameraAccessException) {
            Log.e("UvcCaptureManager", "setRepeatingRequest 失败: ${e.message}")
            manager.camera2Failed = true
            manager.availableState.value = false
            return
        }
        Log.d("UvcCaptureManager", "录制 session 已配置")
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        // This failure is only logged, and no manager flags change.
        Log.e("UvcCaptureManager", "录制 session 配置失败")
    }
}
