/*
 * Applies the view model's brightness, contrast and saturation to the capture engine's image
 * renderer after a 50 ms delay.
 */
package app.capture2

/**
 * 应用图像调整
 */
internal class ImageAdjustmentJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(50L)
        try {
            viewModel.captureEngine.imageRenderer.applyAdjustment(
                viewModel.getImageAdjustment().brightness,
                viewModel.getImageAdjustment().contrast,
                viewModel.getImageAdjustment().saturation
            )
        } catch (e: Exception) {
            // Renderer exceptions are handed with their message and this tag to the call below
            // instead of propagating, so the job ends normally.
            androidx.camera.camera2.internal.q_2.A("applyImageAdjustment failed: ", e.message, "CaptureViewModel")
        }
    }
}
