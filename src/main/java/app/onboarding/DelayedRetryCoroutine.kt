/*
 * Retries through the view model only while playing, and only for retry counts 0 and 1: count 0
 * waits 4000 ms, count 1 waits 2000 ms, and higher counts do nothing.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel

/** Повторяет попытку после задержки, зависящей от числа попыток. */
suspend fun DelayedRetryCoroutine(viewModel: CaptureViewModel, isPlaying: MutableState<Boolean>, retryCount: MutableState<Int>) {
    if (!readBooleanValue(isPlaying)) return
    if (readIntState(retryCount) == 0 || readIntState(retryCount) == 1) {
        val delayMs = if (readIntState(retryCount) == 0) 4000L else 2000L
        kotlinx.coroutines.delay(delayMs)
        viewModel.launchRetry()
    }
}
