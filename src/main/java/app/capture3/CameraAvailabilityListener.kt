/*
 * Auto-connects an external camera when Camera2 reports one available. It acts only if the manager
 * is in external mode, is not already opening, and has a preview surface. It then opens the camera
 * under the current session token. Two known HAL assertion messages and any Exception are logged
 * and do not leave the callback.
 */
package app.capture3

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log

class CameraAvailabilityListener(
    private val manager: Camera2UvcCapture,
) : CameraManager.AvailabilityCallback() {
    override fun onCameraAvailable(cameraId: String) {
        if (!manager.isExternal) return
        // Skips while an open is in progress, so a camera appearing mid-open does not start a
        // second open.
        if (manager.openingState.value) return
        if (manager.previewSurface == null) return
        try {
            val characteristics = manager.cameraManager.getCameraCharacteristics(cameraId)
            val facing =
                characteristics.get(android.hardware.camera2.CameraCharacteristics.LENS_FACING)
            // Only external cameras are auto-connected; built-in cameras and a null facing value
            // both end here.
            if (facing != android.hardware.camera2.CameraCharacteristics.LENS_FACING_EXTERNAL) return
            Log.d("UvcCaptureManager", "Camera2 AvailabilityCallback: 发现外部摄像头 $cameraId，自动连接")
            // Reads the counter without incrementing it, so the open runs under the session value
            // already current.
            val token = manager.sessionCounter.get()
            manager.openCamera(token, cameraId)
        } catch (err: Throwable) {
            // Some camera HALs throw AssertionError while describing a camera; those are ignored.
            if (err is AssertionError) {
                val message = err.message
                if (
                    message != null && (
                        message.contains("supported fps ranges cannot be null", ignoreCase = true) ||
                            message.contains("at least one stream configuration", ignoreCase = true)
                        )
                ) {
                    Log.w("UvcCaptureManager", "Ignoring Camera2 availability HAL assertion: ${err.message}")
                    return
                }
            }
            // Other Exceptions are logged; Errors other than the two known assertions propagate.
            if (err !is Exception) throw err
            Log.e("UvcCaptureManager", "Camera2 AvailabilityCallback failed for camera $cameraId", err)
        }
    }

}
