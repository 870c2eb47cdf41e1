/*
 * Finishes setting up a Camera2 preview session once the framework reports whether configuration
 * worked. On success it starts the repeating request from the builder held in requestBuilderRef
 * and publishes the session. On a dead service or an access error it closes the session and marks
 * Camera2 as failed. If a failed configuration included an ImageReader, it is retried once without
 * one through createPreviewSession; a failure without a reader marks Camera2 as failed.
 */
package app.capture

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.DeadObjectException
import android.util.Log
import android.view.Surface
import kotlin.jvm.internal.Ref
import app.capture3.Camera2UvcCapture

/**
 * Preview session state callback with ImageReader fallback.
 */
class PreviewSessionCallback(
    private val requestBuilderRef: Ref.ObjectRef<CaptureRequest.Builder>,
    private val manager: Camera2UvcCapture,
    private val templateRef: Ref.IntRef,
    private val outputs: ArrayList<Surface>,
    private val imageReader: ImageReader?,
    private val cameraDevice: CameraDevice,
    private val surface: Surface
) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        try {
            // The builder is read from the ref only when configuration completes, so it is
            // whatever the ref holds at that moment.
            val reqImpl = requestBuilderRef.element
            session.setRepeatingRequest(reqImpl.build(), manager.stateCallback, manager.cameraHandler)
            // The session is stored only after the repeating request is accepted. Clearing
            // camera2Failed means an earlier failure no longer applies.
            manager.captureSession = session
            manager.availableState.value = true
            manager.camera2Failed = false
            Log.i("UvcCaptureManager", "★ 预览已启动 (template=${templateRef.element}, outputs=${outputs.size})")
        } catch (e: DeadObjectException) {
            Log.w("UvcCaptureManager", "Camera2 session became dead during configuration", e)
            try { session.close() } catch (_: Exception) {}
            manager.camera2Failed = true
            manager.availableState.value = false
        } catch (e: CameraAccessException) {
            Log.w("UvcCaptureManager", "Camera2 session request failed during configuration: ${e.message}", e)
            try { session.close() } catch (_: Exception) {}
            manager.camera2Failed = true
            manager.availableState.value = false
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        Log.e("UvcCaptureManager", "预览配置失败 (template=${templateRef.element}, outputs=${outputs.size})")
        if (imageReader != null) {
            Log.i("UvcCaptureManager", "降级：去掉 ImageReader 重试...")
            // The manager's current reader is closed and cleared before the retry. The retry is
            // then asked to build the session without an ImageReader.
            manager.imageReader?.close()
            manager.imageReader = null
            manager.createPreviewSession(cameraDevice, surface, null)
        } else {
            Log.e("UvcCaptureManager", "Camera2 预览完全失败，标记 camera2Failed")
            manager.camera2Failed = true
            manager.availableState.value = false
        }
    }
}
