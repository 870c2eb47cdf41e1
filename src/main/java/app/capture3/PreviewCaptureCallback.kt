/*
 * Records, for each frame started on the live recording path, its timestamp in microseconds
 * together with the current render snapshot into a RecipeTrack. It hands completed results on to
 * the manager's shared state callback.
 */
package app.capture3

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import app.lut.PreviewController
import app.lut.RecipeTrack

class PreviewCaptureCallback(
    private val manager: UvcCaptureManager,
    private val surface: Surface,
    private val token: RecipeTrack,
) : CameraCaptureSession.CaptureCallback() {

    override fun onCaptureStarted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        timestamp: Long,
        frameNumber: Long,
    ) {
        // Frames from a session that the manager has since replaced are ignored.
        if (session !== manager.captureSession) return
        // Recording happens only while this callback's surface and track are still the manager's
        // current ones, and only for requests tagged with this same track object.
        if (surface !== manager.recordingSurface || token !== manager.activeCaptureTimeline) return
        if (request.tag as? RecipeTrack !== token) return
        // Camera2 start timestamps are in nanoseconds, so dividing by 1000 stores microseconds.
        // For example, 2_000_000 ns becomes 2000.
        token.put(timestamp / 1_000L, PreviewController.activeRenderSnapshot)
    }

    /**
     * Completion handling lives in the manager's stateCallback; this class only adds the
     * start-time recording.
     */
    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult,
    ) = manager.stateCallback.onCaptureCompleted(session, request, result)
}
