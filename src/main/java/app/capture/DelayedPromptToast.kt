/*
 * After three seconds, shows a message saying whether the recorder is running, read at that moment
 * rather than at launch.
 */
package app.capture


import app.capture2.CaptureViewModel
class DelayedPromptToast(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(3000L)
        val isListening = viewModel.recorder.isRunning.value
        val messageResId = if (isListening) R.string.asr_status_on else R.string.asr_status_off
        viewModel.showError(viewModel.getString2(messageResId))
    }
}
