/*
 * Waits three seconds, then calls refreshCaptureState once; cancellation during the delay skips
 * it.
 */
package app.capture2

suspend fun CaptureViewModel.runDelayedRetry() {
    kotlinx.coroutines.delay(3000)
        refreshCaptureState()
}
