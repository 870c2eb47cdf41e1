/*
 * Decides once whether to show the gesture tutorial. It waits up to 5 seconds for the stream
 * state, then 600 ms more. It shows the tutorial only if neither the in-memory flag nor the saved
 * preference marks it done.
 */
package app.capture2

/**
 * 手势教程显示检查
 */
internal class GestureTutorialCheck(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        val streaming = kotlinx.coroutines.withTimeoutOrNull(5000) {
            CollectStateJob(viewModel).invoke()
        } ?: false
        if (!streaming) {
            viewModel.gestureTutorialPending = false
            return
        }
        kotlinx.coroutines.delay(600)
        val shouldShow = !viewModel.gestureTutorialDone &&
                !viewModel.prefs.getBoolean("gesture_tutorial_done", false)
        // Pending is cleared on both paths, whether or not the tutorial is shown.
        viewModel.gestureTutorialPending = false
        if (shouldShow) {
            // Only the in-memory flag is set here, which stops a second check in this view model
            // from showing it again.
            viewModel.gestureTutorialDone = true
            viewModel._gestureTutorialVisible.value = true
        }
    }
}
