/*
 * Waits 50 ms, then sends the view model's current brightness, contrast and saturation to the UVC
 * engine, logging a warning instead of throwing if that fails.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.util.Log
import kotlinx.coroutines.delay

class ApplyAdjustmentJob(private val viewModel: CaptureViewModel) {
    suspend operator fun invoke() {
        delay(50)
        try { viewModel.captureEngine.uvcEngine.applyImageAdjustment(viewModel.getImageAdjustment().brightness, viewModel.getImageAdjustment().contrast, viewModel.getImageAdjustment().saturation) }
        catch (error: Exception) { Log.w("CaptureViewModel", "applyImageAdjustment failed: ${error.message}") }
    }
}
