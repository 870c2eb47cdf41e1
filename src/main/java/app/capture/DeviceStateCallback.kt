/*
 * Reacts to a Camera2 device opening, disconnecting or failing, and keeps the shared
 * Camera2UvcCapture state in step. On open it logs the device's characteristics and publishes the
 * device and availability. It then runs format probing, image reader setup and preview start in
 * that order; if one of these throws, the device is closed and camera2Failed is set instead.
 * Disconnect and error share one release path that stops a running recording, then closes the
 * device and clears the manager's device, session and availability.
 */
package app.capture

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.util.Log
import app.holder.ErrorLog
import app.capture3.Camera2UvcCapture

/**
 * Device open state callback.
 */
class DeviceStateCallback(
    private val manager: Camera2UvcCapture,
    private val cameraId: String
) : CameraDevice.StateCallback() {
    /**
     * Recording is stopped before device.close() so it ends while the device is still open.
     * Afterwards the manager holds no device or session and reports itself unavailable.
     */
    private fun releaseCamera(device: CameraDevice) {
        if (manager.recordingState.value) {
            manager.stopRecording()
        }
        device.close()
        manager.cameraDevice = null
        manager.sessionHolder.set(null)
        manager.availableState.value = false
    }

    override fun onOpened(camera: CameraDevice) {
        // Clears any session left over from an earlier device before the new device is used.
        manager.sessionHolder.set(null)

        try {
            // Characteristics are read only for logging, and this separate try keeps a failed read
            // from stopping the open.
            val chars = manager.cameraManager.getCameraCharacteristics(camera.id)
            val facing = chars.get(CameraCharacteristics.LENS_FACING)
            val hwLevel = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            val caps = chars.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
            Log.i("UvcCaptureManager", "✓ Camera2 OPENED id=${camera.id} facing=$facing hwLevel=$hwLevel caps=${
                caps?.toList()
            }")
        } catch (e: Exception) {
            Log.w("UvcCaptureManager", "✓ Camera2 OPENED id=${camera.id} (chars read failed: ${e.message})")
        }

        manager.cameraDevice = camera
        manager.availableState.value = true
        try {
            manager.probeFormats(cameraId)
            manager.setupImageReader()
            manager.startPreview()
        } catch (e: Exception) {
            // Camera2 初始化异常：关闭 Camera2，转 AUSBC 路径
            ErrorLog.warn("Camera2 预览初始化异常，转 AUSBC: ", e.message, "UvcCaptureManager")
            try { camera.close() } catch (_: Throwable) {}
            manager.cameraDevice = null
            manager.camera2Failed = true
            manager.sessionHolder.set(null)
            manager.availableState.value = false
            return
        } catch (e: AssertionError) {
            // Camera2 框架断言失败（缺少 fps 范围或流配置）时同样转 AUSBC，其他断言继续抛出
            val msg = e.message ?: ""
            // Only these two message fragments count as a Camera2 configuration failure. A null
            // message becomes empty, matches neither, and the error is rethrown.
            val isCamera2FrameworkException = msg.contains("supported fps ranges cannot be null", ignoreCase = true)
                || msg.contains("at least one stream configuration", ignoreCase = true)
            if (isCamera2FrameworkException) {
                ErrorLog.warn("Camera2 预览初始化异常，转 AUSBC: ", e.message, "UvcCaptureManager")
                try { camera.close() } catch (_: Throwable) {}
                manager.cameraDevice = null
                manager.camera2Failed = true
                manager.sessionHolder.set(null)
                manager.availableState.value = false
            } else throw e
        }
    }

    override fun onDisconnected(camera: CameraDevice) {
        Log.d("UvcCaptureManager", "Camera2 外部摄像头已断开")
        releaseCamera(camera)
    }

    override fun onError(camera: CameraDevice, error: Int) {
        Log.e("UvcCaptureManager", "Camera2 错误: $error")
        releaseCamera(camera)
    }
}
