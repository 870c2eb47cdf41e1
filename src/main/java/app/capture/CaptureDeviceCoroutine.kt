package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Applies each entitlement update to the view model.
 */
class CaptureDeviceCoroutine(
    private val viewModel: CaptureViewModel,
) {
    suspend fun invokeSuspend(captureScope: CoroutineScope) {
        // This constructor selects mode 0, so each value goes to applySettings.
        viewModel.stateFlow.collect(CaptureEventHandler(viewModel = viewModel, captureScope = captureScope))
    }
}
