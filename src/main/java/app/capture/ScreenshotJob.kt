/*
 * Captures one frame as a bitmap and passes it to LayoutSelector on the IO dispatcher. The frame
 * comes from the camera manager when the camera is enabled and from the recorder otherwise. A null
 * frame logs a failed screenshot telemetry event and shows an error. The finally block recycles
 * the bitmap unless it is already recycled.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.graphics.Bitmap
import app.capture3.TelemetryEvents
import app.lut.PreviewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class ScreenshotJob(private val viewModel: CaptureViewModel) {
    suspend operator fun invoke() {
        var bitmap: Bitmap? = null
        val cameraEnabled = viewModel.cameraManager.stateHolder.value.enabled
        // The preview render state is read before capture and used only for recorder frames;
        // camera frames get a null recipe.
        val outputRecipe = if (cameraEnabled) null else PreviewController.renderState
        try {
            if (cameraEnabled) {
                viewModel.cameraManager.enhancedEnabled = viewModel.needsWatermark()
                viewModel.resetFocusParams()
            }
            bitmap = if (cameraEnabled) suspendCancellableCoroutine<Bitmap?> { continuation ->
                val cameraManager = viewModel.cameraManager
                // If the coroutine is cancelled before the frame arrives, the cancellation handler
                // recycles the delivered bitmap.
                val onCaptured: (Bitmap?) -> Unit = { captured -> continuation.resume(captured) { captured?.recycle() } }
                // Only request a still frame while the camera preview is live; otherwise report no frame.
                if (!cameraManager.isReleased && cameraManager.isPreviewing && cameraManager.stateHolder.value.streaming) {
                    // The request id is read on the calling thread and handed to the still capture
                    // posted to the preview handler.
                    val requestId = cameraManager.captureRequestId.get()
                    cameraManager.previewHandler().post { cameraManager.captureStill(requestId, onCaptured) }
                } else {
                    onCaptured(null)
                }
            } else viewModel.recorder.captureFrame()
            bitmap?.let { capturedBitmap -> withContext(Dispatchers.IO) { LayoutSelector(capturedBitmap, outputRecipe, viewModel).invoke() } } ?: run {
                TelemetryEvents.trackFeatureEvent(viewModel.getApplication(), "screenshot", "failed", null, "error")
                viewModel.showError(viewModel.getString(R.string.error_screenshot_failed))
            }
        } finally {
            // This runs whether LayoutSelector returns or throws, and the isRecycled check keeps
            // an already recycled bitmap from being recycled again.
            bitmap?.takeIf { !it.isRecycled }?.recycle()
        }
    }
}
