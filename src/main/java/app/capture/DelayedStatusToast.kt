/*
 * After four seconds, reports the recorder as on only when it is running and its input level is
 * above zero; otherwise it reports off.
 */
package app.capture


import app.capture2.CaptureViewModel
class DelayedStatusToast(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(4000L)
        val isRecording = viewModel.recorder.isRunning.value
        val volumeLevel = viewModel.recorder.inputLevel.value
        val messageResId = if (isRecording && volumeLevel > 0.0f) R.string.asr_status_on else R.string.asr_status_off
        viewModel.showError(viewModel.getString2(messageResId))
    }
}
