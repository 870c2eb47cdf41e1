/*
 * After a three-second wait, reloads initial state; cancelling earlier skips the reload.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay

internal suspend fun delayedRefreshCoroutine(viewModel: CaptureViewModel) {
    delay(3_000L)
    viewModel.loadInitialState()
}
