/*
 * Collects recorder state, feeding each emitted value to ActionDispatchJob(viewModel, 7).
 */
package app.capture


import app.capture2.CaptureViewModel
internal suspend fun viewModelObserverCoroutine(viewModel: CaptureViewModel) {
    viewModel.recorder.state.collect(ActionDispatchJob(viewModel, 7))
}
