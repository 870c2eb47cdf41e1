/*
 * Handles the outcome of configuring a Camera2 preview session for UvcCaptureManager. On success
 * it builds the request from the shared builder, starts it repeating, publishes the session and
 * marks the manager as open. If the binder is dead or camera access fails, it closes the session
 * and flags Camera2 as failed. A stale callback, whose device or session id no longer matches the
 * manager, only closes its own session. A failed configuration that included an ImageReader is
 * retried without the reader through createPreviewSession; if no reader was included, the preview
 * is marked failed.
 */
package app.capture3

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.DeadObjectException
import android.util.Log
import android.view.Surface
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class PreviewStateCallback(
    private val device: CameraDevice,
    private val manager: UvcCaptureManager,
    private val sessionId: Long,
    private val requestBuilder: Ref.ObjectRef<CaptureRequest.Builder>,
    private val trackSession: Boolean,
    private val template: Ref.IntRef,
    private val outputs: ArrayList<Surface>,
    private val reader: ImageReader?,
    private val surface: Surface,
) : CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) {
        // Comparing against sessionCounter stops a callback from an older createPreviewSession
        // call from overwriting the state of a newer one.
        if (device !== manager.cameraDevice || sessionId != manager.sessionCounter.get()) {
            session.close()
            return
        }

        try {
            val request = requestBuilder.element.build()
            // Repeating results go to the manager's stateCallback on cameraHandler, the same
            // target that PreviewCaptureCallback forwards completions to.
            session.setRepeatingRequest(request, manager.stateCallback, manager.cameraHandler)
            manager.captureSession = session
            if (sessionId == manager.sessionCounter.get() && trackSession) {
                manager.pendingOpen = Pair(session, sessionId)
            }
            // openingState set to true, with camera2Failed cleared, is what marks a working
            // preview.
            manager.openingState.value = true
            manager.camera2Failed = false
            Log.i(
                "UvcCaptureManager",
                "★ 预览已启动 (template=${template.element}, outputs=${outputs.size})"
            )
        } catch (e: DeadObjectException) {
            // 连配置时对象也会死：不能让这条子线程异常冲掉进程，降级即可。
            Log.w("UvcCaptureManager", "Camera2 session became dead during configuration", e)
            // Closing may itself throw on a dead session, so that error is swallowed and the
            // failure flags are still set.
            try {
                session.close()
            } catch (e1: Exception) {
                // 会话已失效，关闭失败可忽略
            }
            // This leaves the same end state as a configuration failure without a reader:
            // camera2Failed is true and openingState is false.
            manager.camera2Failed = true
            manager.openingState.value = false
        } catch (e: CameraAccessException) {
            Log.w("UvcCaptureManager", "Camera2 session request failed during configuration: ${e.message}", e)
            try {
                session.close()
            } catch (e1: Exception) {
                // 会话已失效，关闭失败可忽略
            }
            manager.camera2Failed = true
            manager.openingState.value = false
        } catch (e: IllegalArgumentException) {
            // Checks the exception and up to three nested causes (four levels in all) for the
            // abandoned-surface message. If found, the manager takes over and the method returns;
            // any other IllegalArgumentException is rethrown.
            var cause: Throwable? = e
            for (depth in 0..3) {
                if (cause?.message?.contains("surface was abandoned", ignoreCase = true) == true) {
                    manager.handleAbandonedSurface(device, reader, e)
                    return
                }
                cause = cause?.cause
            }
            throw e
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        if (device !== manager.cameraDevice || sessionId != manager.sessionCounter.get()) {
            session.close()
            return
        }
        Log.e("UvcCaptureManager", "预览配置失败 (template=${template.element}, outputs=${outputs.size})")
        // The reader is closed and cleared on the manager first, and the retry then passes null,
        // so a second failure falls into the else branch.
        if (reader != null) {
            Log.i("UvcCaptureManager", "降级：去掉 ImageReader 重试...")
            manager.imageReader?.close()
            manager.imageReader = null
            manager.createPreviewSession(device, surface, null)
        } else {
            Log.e("UvcCaptureManager", "Camera2 预览完全失败，标记 camera2Failed")
            manager.camera2Failed = true
            manager.openingState.value = false
        }
    }
}
