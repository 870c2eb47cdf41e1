/*
 * Waits reason milliseconds, then clears mainJob and retries the camera without a restart.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay

internal suspend fun CaptureViewModel.runDelayedResetJob(reason: Long) {
    delay(reason)
    mainJob = null
    handleCameraRetry(restart = false)
}
