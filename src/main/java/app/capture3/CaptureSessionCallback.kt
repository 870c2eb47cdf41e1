package app.capture3

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log

// 预览/录制会话配置回调 - 处理 Camera2 capture session 配置
class CaptureSessionCallback(
    val manager: Camera2UvcCapture,
    val generation: Long,
    val recordMode: Boolean,
    val requestBuilder: CaptureRequest.Builder,
    val captureCallback: PreviewCaptureCallback
) : CameraCaptureSession.StateCallback() {

    /**
     * 会话配置成功
     * 保存会话引用并启动重复请求
     */
    override fun onConfigured(session: CameraCaptureSession) {
        // A session from a stale generation is closed and not stored. The pendingOpen handoff
        // depends on the generation matching and on recordMode.
        if (generation != manager.sessionCounter.get()) {
            session.close()
            return
        }
        manager.captureSession = session
        // 检查 session 是否匹配当前代数
        if (generation == manager.sessionCounter.get()) {
            if (recordMode) {
                manager.pendingOpen = session to generation
            }
        }
        // 设置预览尺寸
        manager.previewSize = manager.previewSizeState.value
        // 启动重复预览请求
        try {
            session.setRepeatingRequest(requestBuilder.build(), captureCallback, manager.cameraHandler)
        } catch (e: CameraAccessException) {
            Log.e("UvcCaptureManager", "setRepeatingRequest 失败: ${e.message}")
            manager.camera2Failed = true
            manager.availableState.value = false
            return
        }
        Log.d("UvcCaptureManager", "录制 session 已配置")
    }

    /**
     * 会话配置失败
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {
        // A configuration failure is only logged. Manager state, including the stored session, is
        // not changed.
        Log.e("UvcCaptureManager", "录制 session 配置失败")
    }
}
