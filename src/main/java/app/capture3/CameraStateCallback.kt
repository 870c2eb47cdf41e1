/*
 * Handles the Camera2 device lifecycle for one open attempt, tagged with a generation number that
 * is checked against manager.sessionCounter. A callback from an old generation only closes its
 * device and leaves manager state alone. On open, it stores the device on the manager, logs the
 * camera characteristics, and enumerates formats. It then clamps the external camera's matching
 * format to 30 fps, prepares the ImageReader and starts preview. If preview setup throws, the
 * device is closed and camera2Failed is set. Disconnect and error both go through closeCamera.
 */
package app.capture3

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.util.Log
import android.util.Size
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.diagnose.SessionState
import kotlin.math.min

// CameraDevice 状态回调 - 管理 Camera2 设备连接生命周期
class CameraStateCallback(
    val generation: Long,      // 会话代数，用于检测回调是否过时
    val manager: Camera2UvcCapture,
    val cameraName: String
) : CameraDevice.StateCallback() {

    /**
     * 摄像头打开成功
     * 设置状态并开始枚举格式和启动预览
     */
    override fun onOpened(camera: CameraDevice) {
        // 检查会话有效性
        if (generation != manager.sessionCounter.get() || manager.previewSurface == null) {
            // An old generation or a missing preview surface means this device will not be used,
            // so it is closed without changing any manager fields.
            camera.close()
            return
        }

        // 会话仍有效时记录正在打开的设备
        if (generation == manager.sessionCounter.get()) {
            manager.openingDevice = camera
            manager.sessionToken = generation
        }

        DiagnosticsLogger.event(CaptureStep.CAMERA_CALLBACK, SessionState.OPENED)
        manager.statusState.set(null)

        // 尝试读取摄像头信息用于调试
        try {
            // Characteristics are read only for the log line; a failure is caught here so it
            // cannot stop the open sequence.
            val chars = manager.cameraManager.getCameraCharacteristics(camera.id)
            val facing = chars.get(CameraCharacteristics.LENS_FACING)
            val hwLevel = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            val caps = chars.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)?.toList()
            Log.i(
                "UvcCaptureManager",
                "✓ Camera2 OPENED id=${camera.id} facing=$facing hwLevel=$hwLevel caps=$caps"
            )
        } catch (e: Exception) {
            Log.w(
                "UvcCaptureManager",
                "✓ Camera2 OPENED id=${camera.id} (chars read failed: ${e.message})"
            )
        }

        // closeCamera only clears manager state when manager.cameraDevice equals its argument, so
        // this assignment is what lets later disconnects and errors do the cleanup.
        manager.cameraDevice = camera
        manager.openingState.value = true

        try {
            // 枚举可用格式
            manager.enumerateFormats(cameraName)
            // 设置默认预览尺寸
            manager.externalCamera?.let { ext ->
                manager.previewSizeState.value = Size(ext.width, ext.height)
                // Example: with an external camera at 1920x1080 and a matching format of maxFps 60
                // and minFps 15, the copy becomes 30/15. formatsState is left with that single
                // entry and fpsState becomes 30. If no format matches, formatsState becomes empty
                // and fpsState falls back to 30.
                val safeFormats = manager.formatsState.value.find {
                    it.width == ext.width && it.height == ext.height
                }?.let {
                    it.copy(
                        maxFps = min(it.maxFps, 30),
                        minFps = min(it.minFps, 30)
                    )
                }
                manager.formatsState.value = listOfNotNull(safeFormats)
                manager.fpsState.value = min(safeFormats?.maxFps ?: 30, 30)
            }
            // 准备 ImageReader 并启动预览
            manager.prepareImageReader()
            manager.startPreview2()
        } catch (e: Throwable) {
            // 捕获预览初始化异常，关闭设备并回退到 AUSBC
            val isCaughtException = e is Exception ||
                (e is AssertionError && (e.message?.contains("supported fps ranges cannot be null", true) == true || e.message?.contains("at least one stream configuration", true) == true))
            when {
                isCaughtException -> {
                    // Log warning for unexpected Camera2 failures, but don't crash.
                    Log.w("UvcCaptureManager", "Camera2 预览初始化异常，转 AUSBC: ${e.message}")
                    // runCatching keeps a failing close from skipping the state reset that
                    // follows.
                    runCatching { camera.close() }
                    manager.cameraDevice = null
                    manager.camera2Failed = true
                    manager.statusState.set(null)
                    manager.openingState.value = false
                }
                else -> throw e
            }
        }
    }

    /**
     * 设备断开连接
     */
    override fun onDisconnected(camera: CameraDevice) {
        DiagnosticsLogger.event(CaptureStep.CAMERA_CALLBACK, SessionState.CLOSED)
        Log.d("UvcCaptureManager", "Camera2 外部摄像头已断开")
        closeCamera(camera)
    }

    /**
     * 设备错误
     * @param error CameraDevice.ERROR_* 常量
     */
    override fun onError(camera: CameraDevice, error: Int) {
        DiagnosticsLogger.event(
            CaptureStep.CAMERA_CALLBACK,
            SessionState.FAILED,
            errorCode = error
        )
        Log.e("UvcCaptureManager", "Camera2 错误: $error")
        closeCamera(camera)
    }

    /**
     * 关闭摄像头设备
     * 停止录制、释放资源、更新状态
     */
    fun closeCamera(camera: CameraDevice) {
        // 仅当会话有效且设备匹配时才清理
        if (generation == manager.sessionCounter.get() && manager.cameraDevice == camera) {
            // An active recording is stopped before the device closes.
            if (manager.recordingState.value) {
                manager.stopRecording()
            }
            camera.close()
            manager.cameraDevice = null
            manager.statusState.set(null)
            manager.openingState.value = false
        } else {
            // An old or unmatched device is still closed, but the manager fields are left alone
            // because they belong to a newer session or another device.
            camera.close()
        }
    }
}
