/*
 * Listens for camera availability changes and auto-connects the first camera reported as external
 * facing, but only when no preview is running and a capture callback is set. Opening is posted to
 * the recorder's camera handler rather than done on the callback thread. Characteristics lookups
 * that fail with the two known HAL assertion messages are logged and ignored; other exceptions are
 * logged, and other errors are rethrown.
 */
package app.capture

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import app.capture3.Camera2UvcCapture

/**
 * Connects automatically to an external camera once it becomes available while no preview is running.
 */
class ExternalCameraCallback(
    @JvmField val recorder: Camera2UvcCapture,
) : CameraManager.AvailabilityCallback() {

    override fun onCameraAvailable(cameraId: String) {
        // A running preview is never replaced by an auto-connect, and without a capture callback
        // nothing is attempted.
        if (recorder.previewState.value || recorder.captureCallback == null) {
            return
        }

        try {
            val chars = recorder.cameraManager.getCameraCharacteristics(cameraId)
            // LENS_FACING can come back null; null never equals the external constant, so such
            // cameras are skipped.
            val facing = chars.get(CameraCharacteristics.LENS_FACING)

            if (facing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                Log.d("UvcCaptureManager", "Camera2 AvailabilityCallback: 发现外部摄像头 $cameraId，自动连接")
                // If cameraHandler is null the safe call skips the post and the camera is not
                // opened.
                recorder.cameraHandler?.post { recorder.openExternalCamera(cameraId) }
            }
        } catch (e: Throwable) {
            /* HAL assertion errors with these messages are ignored; other exceptions are logged,
               other errors are rethrown. */
            val shouldIgnoreAssertion = e is AssertionError &&
                (e.message.orEmpty().contains("supported fps ranges cannot be null", ignoreCase = true) ||
                    e.message.orEmpty().contains("at least one stream configuration", ignoreCase = true))
            // A null message becomes an empty string and matches neither phrase, so a message-less
            // AssertionError is rethrown.
            if (shouldIgnoreAssertion) {
                Log.w("UvcCaptureManager", "Ignoring Camera2 availability HAL assertion: ${e.message}")
            } else if (e is Exception) {
                Log.e("UvcCaptureManager", "Camera2 AvailabilityCallback failed for camera $cameraId", e)
            } else {
                throw e
            }
        }
    }
}
