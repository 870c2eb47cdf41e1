package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards the UVC controller's list updates to the surface handler.
 */
class PreviewStartCoroutine(
    private val viewModel: CaptureViewModel,
) {
    suspend fun invokeSuspend(captureScope: CoroutineScope) {
        // Mode 10 re-attaches the preview surface for each non-empty pending list.
        viewModel.uvcController.pendingDevices.collect(CaptureEventHandler(viewModel, 10))
    }
}
