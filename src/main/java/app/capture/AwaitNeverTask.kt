package app.capture


import app.capture2.CaptureViewModel
/**
 * Collects the toggle state for as long as the calling coroutine lives; never returns normally.
 */
class AwaitNeverTask(
    private val viewModel: CaptureViewModel
) {
    suspend fun run(): Nothing {
        // Collecting here ends only through cancellation, which is why run returns Nothing.
        viewModel.toggleState.flow.collect(ToggleCollector)
    }
}
