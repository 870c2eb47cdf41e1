/*
 * Handles each completed capture: it counts the frame, stamps its time, and feeds the timestamp to
 * frameQueue. About once a second it publishes frames per second into sharpnessState.
 */
package app.capture3

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import app.diagnose.Observation

class CameraCaptureListener(
    private val manager: Camera2UvcCapture,
) : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult,
    ) {
        manager.retryCount++
        val now = System.nanoTime()
        manager.lastFrameNanos = now
        // Records stats only when the completing session is the pending one and its id still
        // equals the counter.
        manager.pendingOpen?.let { pending ->
            if (session === pending.session && pending.sessionId.toLong() == manager.sessionCounter.get()) {
                manager.cameraStats.value = Observation(pending.sessionId.toLong(), now)
            }
        }
        manager.frameQueue.onFrameTimestamp(now)
        val elapsed = now - manager.startNanos
        // Publish the frame rate about once per second.
        if (elapsed >= 1_000_000_000L) {
            // Example: 31 frames over 1.02e9 ns gives about 30.4 fps. The count and window start
            // then reset.
            manager.sharpnessState.value = manager.retryCount * 1_000_000_000f / elapsed
            manager.retryCount = 0
            manager.startNanos = now
        }
    }
}
