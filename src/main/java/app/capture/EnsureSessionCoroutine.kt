/*
 * If recording is inactive, restarts capture and joins the returned job unless it is the given
 * one, then runs usbReleaseContinuation on Dispatchers.Main.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.Job

@JvmName(name = "ensureSessionCoroutine")
private suspend fun CaptureViewModel.ensureSessionCoroutine(value: Job) {
    if (!recordingActive) {
        val output = restartCapture()
        if (output != value) {
            output.join()
        }
    }
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        usbReleaseContinuation(this@ensureSessionCoroutine)
    }
}
