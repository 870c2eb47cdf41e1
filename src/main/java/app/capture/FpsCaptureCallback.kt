/*
 * Counts completed captures and, about once a second, turns the count into a frames-per-second
 * figure stored in zoomState, then restarts the window.
 */
package app.capture

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import app.capture3.Camera2UvcCapture

/**
 * FPS calculation capture callback.
 * Tracks frame count and calculates FPS from timestamps.
 */
class FpsCaptureCallback(
    private val manager: Camera2UvcCapture
) : CameraCaptureSession.CaptureCallback() {

    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult
    ) {
        manager.frameCount++
        manager.frameCountFlow.value++
        val now = System.nanoTime()
        manager.lastFrameNanos = now
        // Every completion's timestamp is queued, and lastFrameNanos keeps the newest one.
        manager.frameQueue.add(now)

        val elapsed = now - manager.startNanos
        if (elapsed >= 1_000_000_000L) {
            // Example: 45 frames over 1.5e9 ns gives 45 * 1e9 / 1.5e9 = 30 fps.
            val fps = manager.frameCount * 1e9f / elapsed
            manager.zoomState.value = fps
            manager.frameCount = 0
            manager.startNanos = now
        }
    }
}
