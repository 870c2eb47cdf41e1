/*
 * Combines battery mode, pause and quality flows, re-emitting on any change, into an
 * ActionDispatchJob.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.flow.combine

internal suspend fun combineFlowsCoroutine2(viewModel: CaptureViewModel) {
    combine(viewModel.batteryModeFlow, viewModel.isPaused, viewModel.recordingQuality, CountingSuspendFunction(4, null)).collect(ActionDispatchJob(viewModel, 11))
}
