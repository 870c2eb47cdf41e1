/*
 * Suspends, rechecking every 50 ms, until audio is off, isStarting is false and the audio recorder
 * is inactive.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay

private class IdlePollJob(
    val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        while (true) {
            if (viewModel.audioActive.value || viewModel.isStarting || viewModel.audioRecorder.isActive()) {
                delay(50)
            } else {
                break
            }
        }
    }
}
