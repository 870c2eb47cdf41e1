package app.capture


import app.capture2.CaptureViewModel
class CountdownJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        viewModel.purchaseState.value = 60
        while (viewModel.purchaseState.value > 0) {
            kotlinx.coroutines.delay(1000L)
            viewModel.purchaseState.value = viewModel.purchaseState.value - 1
        }
    }
}
