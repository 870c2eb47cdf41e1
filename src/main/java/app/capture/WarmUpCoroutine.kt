/*
 * Prepares the camera controller's engines in a single suspending call.
 */
package app.capture


import app.capture2.CaptureViewModel
/**
 * Prepares the capture engines.
 */
class WarmUpCoroutine(
    private val viewModel: CaptureViewModel,
) {
    suspend fun invokeSuspend() {
        viewModel.cameraController.prepareEngines()
    }
}
