/*
 * Collects the recorder's state flow into an ActionDispatchJob built with this view model and 1.
 */
package app.capture


import app.capture2.CaptureViewModel
@JvmName(name = "captureStateCollector")
private suspend fun CaptureViewModel.captureStateCollector() {
    val stateFlow = this@captureStateCollector.recorder.state
    stateFlow.collect(ActionDispatchJob(this, 1))
}
