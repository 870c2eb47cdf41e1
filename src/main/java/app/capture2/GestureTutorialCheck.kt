package app.capture2

/**
 * 手势教程显示检查
 */
internal class GestureTutorialCheck(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        // A timeout yields null, which counts as not streaming, so the check ends without showing
        // anything.
        val streaming = kotlinx.coroutines.withTimeoutOrNull(5000) {
            CollectStateJob(viewModel).invoke()
        } ?: false
        if (!streaming) {
            viewModel.tutorialCheckRunning = false
            return
        }
        kotlinx.coroutines.delay(600)
        val shouldShow = !viewModel.tutorialShown &&
                !viewModel.prefs.getBoolean("gesture_tutorial_done", false)
        // The running flag is cleared on both outcomes.
        viewModel.tutorialCheckRunning = false
        if (shouldShow) {
            viewModel.tutorialShown = true
            viewModel.gestureTutorialFlow.value = true
        }
    }
}
