/*
 * Combines the device, focus, battery mode and selection flows into a capture state and pushes
 * each state to the WebSocket snapshot; no state is built until all four flows have emitted.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.flow.combine

internal suspend fun StateCollectJob2(viewModel: CaptureViewModel) {
    combine(
        viewModel.deviceFlow, viewModel.focusFlow2, viewModel.batteryModeFlow, viewModel.selectedIds,
    ) { device, focus, batteryMode, selected ->
        viewModel.buildCaptureState(device, focus, batteryMode, selected)
    }.collect { state ->
        viewModel.updateWebSocketSnapshot(state)
    }
}
