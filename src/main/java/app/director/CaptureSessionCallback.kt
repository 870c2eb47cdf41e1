/*
 * Handles the auxiliary capture session. Once it is configured, it starts a repeating preview
 * request into the ImageReader surface and records the session on the owner, which is what the
 * eight-second watchdog checks. Any failure closes the session and the owner.
 */
package app.director

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader

class CaptureSessionCallback(
    private val owner: AuxCamera,
    private val device: CameraDevice,
    private val reader: ImageReader
) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        if (owner.closed.get() || !owner.isActive()) {
            session.close()
            return
        }
        try {
            val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(reader.surface)
                val characteristics = (owner.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
                    .getCameraCharacteristics(owner.cameraInfo.id)
                // Continuous-video autofocus is set only when the camera lists it; otherwise the
                // template default stays.
                characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
                    ?.let { modes ->
                        if (CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO in modes) {
                            set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                        }
                    }
                // Picks the range with the highest upper bound not above 30: from [15,30], [30,30]
                // and [60,60] it keeps [15,30], the first of the two tied at 30.
                characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                    ?.filter { it.upper <= 30 }
                    ?.maxByOrNull { it.upper }
                    ?.let { set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, it) }
            }.build()
            session.setRepeatingRequest(request, null, owner.handler)
            // Stored only after the request starts, so an exception before this leaves session
            // null for the watchdog.
            owner.session = session
        } catch (_: Exception) {
            session.close()
            owner.showError(R.string.director_msg_camera_open_failed)
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        session.close()
        owner.showError(R.string.director_msg_camera_open_failed)
    }
}
