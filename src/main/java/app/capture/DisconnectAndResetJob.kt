/*
 * Handles a device disconnect by releasing the camera and ignoring errors, cancelling the guarded
 * job, and clearing busy. It may restart recording, then releases the reset gate.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisconnectAndResetJob(private val viewModel: CaptureViewModel) {
    suspend operator fun invoke() {
        try { viewModel.releaseCamera() } catch (_: Exception) {}
        viewModel.connectionGuard.current()?.let { viewModel.cancelJob(it, false, "device_disconnected") }
        viewModel.busy = false
        // Recording restarts when battery mode is on or a countdown is still active; otherwise
        // result is null and no toast is shown.
        val result = if (viewModel.batteryModeFlow.value) viewModel.startRecording(false) else viewModel.activeCountdown?.takeIf { it.isActive }?.let { viewModel.startRecording(false) }
        result?.await()?.let { started -> withContext(Dispatchers.Main) { ShowToggleMessage(viewModel, started).invoke() } }
        viewModel.resetGate.release()
    }
}
