/*
 * Counts the view model's code countdown from 60 down to 0, lowering it by one each second.
 */
package app.capture


import app.capture2.CaptureViewModel
class CountdownJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        viewModel.codeCountdown.value = 60
        while (viewModel.codeCountdown.value > 0) {
            kotlinx.coroutines.delay(1000L)
            viewModel.codeCountdown.value = viewModel.codeCountdown.value - 1
        }
    }
}
