/*
 * Selects a requested track once pending work settles, abandoning the request whenever isSameState
 * reports that the stamps or request no longer match.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.TrackRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Waits for pending work to settle, then selects the requested track if it is still current and available.
 */
class ReplayTrackLoader(
    private val requestStamp: Long,
    private val sessionStamp: Long,
    private val viewModel: CaptureViewModel,
    private val request: TrackRequest,
) {
    suspend fun invokeSuspend(captureScope: CoroutineScope) {
        val trackId = request.trackId
        // Ids ending in ".v2" first turn the capture config off and wait for the current worker
        // job.
        if (trackId != null && trackId.endsWith(".v2")) {
            viewModel.setCaptureConfig(false)
            viewModel.workerJob?.join()
        }
        if (!CaptureViewModel.isSameState(requestStamp, viewModel, sessionStamp, request)) {
            return
        }
        viewModel.resetPendingStates()
        viewModel.isLoading.first { !it }

        // Checked again because the wait for isLoading to turn false can outlast the request.
        if (!CaptureViewModel.isSameState(requestStamp, viewModel, sessionStamp, request)) {
            return
        }

        val targetItem = viewModel.deviceFlow.value.firstOrNull { it.id == trackId }

        // A missing or disabled item sets isBitrateAuto; an enabled one switches the filter only
        // when LUTs are not allowed and its id is in activeClient, clearing bitrateState only on
        // an actual change.
        if (targetItem != null && targetItem.isEnabled) {
            val targetId = targetItem.id
            val hasPreset = viewModel.activeClient.value.any { it.id == targetId }
            if (!viewModel.isLutAllowed.value && hasPreset) {
                if (viewModel.activeFilter.value != targetId) {
                    viewModel.bitrateState.value = null
                }
                viewModel.activeFilter.value = targetId
            }
            return
        }

        viewModel.isBitrateAuto.value = true
    }
}
