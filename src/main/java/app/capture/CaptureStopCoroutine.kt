/*
 * Calls fetchAccountState with false on the view model and does nothing else.
 */
package app.capture


import app.capture2.CaptureViewModel
@JvmName(name = "captureStopCoroutine")
private suspend fun CaptureViewModel.captureStopCoroutine() {
    this.fetchAccountState(false)
}
