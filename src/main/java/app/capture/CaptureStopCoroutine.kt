package app.capture

@JvmName(name = "captureStopCoroutine")
private suspend fun CaptureViewModel.captureStopCoroutine() {
    this.fetchAccountState(false)
}
