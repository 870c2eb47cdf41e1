package app.capture

/**
 * Prepares the capture engines.
 */
class WarmUpCoroutine(
    private val viewModel: CaptureViewModel,
) {
    suspend fun invokeSuspend() {
        // Suspends until the engines are prepared.
        viewModel.cameraController.prepareEngines()
    }
}
