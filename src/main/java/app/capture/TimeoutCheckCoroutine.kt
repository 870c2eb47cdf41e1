package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits up to five seconds for a state from the audio mixer. If one arrives while [sessionId] is
 * still the active session, capture is requested again; otherwise an error is shown.
 */
suspend fun CaptureViewModel.timeoutCheckCoroutine(sessionId: Long, useBuiltinCamera: Boolean) {
    // A timeout and a null state both lead to the error branch.
    val state: ReceiveState? = withTimeoutOrNull(5000L) { stateCollectCoroutine() }
    // If another session became active meanwhile, the error is shown instead of restarting
    // capture.
    if (state != null && audioMixer.activeSessionId.get() == sessionId) {
        setRecordingEnabled(false)
        refreshJob = null
        requestCapture(useBuiltinCamera)
    } else {
        showError(getString(app.R.string.camera_capture_error_auto_stopped))
    }
}
