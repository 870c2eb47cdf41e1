/*
 * After three seconds, clears the error message; cancelling earlier leaves it set.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay

internal suspend fun delayedClearCoroutine(viewModel: CaptureViewModel) {
    delay(3_000L)
    viewModel.errorMessageFlow.value = null
}
