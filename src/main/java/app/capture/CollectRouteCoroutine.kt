/*
 * Collects camera session state, feeding each emitted value to an ActionDispatchJob.
 */
package app.capture


import app.capture2.CaptureViewModel
internal suspend fun collectRouteCoroutine(viewModel: CaptureViewModel) {
    viewModel.cameraController.sessionState.collect(ActionDispatchJob(viewModel, 8))
}
