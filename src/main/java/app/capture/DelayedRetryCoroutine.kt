package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the follow-up step for the emitted value, bounded by a 15 second timeout.
 */
class DelayedRetryCoroutine(
    private val viewModel: CaptureViewModel, private val interval: Long,
) {
    suspend fun invokeSuspend(captureScope: CoroutineScope, value: Long) {
        // On timeout retryStart is cancelled and null is returned. No exception is raised.
        withTimeoutOrNull(15000L) {
            viewModel.retryStart(value, interval)
        }
    }
}
