/*
 * Turns a captured bitmap into a saved PNG screenshot. The pixels may first go through a LUT
 * recipe and the result may then be watermarked. The image is written to a new file, and a
 * thumbnail plus the file's URI go to the UI on the main thread before a refresh starts and
 * telemetry is logged. Failures other than cancellation are logged and sent to a failure
 * continuation instead of being rethrown. The finally block recycles whichever bitmaps are still
 * live.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.graphics.Bitmap
import app.android.ImageAnalyzer
import app.android.LutPixelProcessor
import app.capture3.CaptureUtils
import app.capture3.TelemetryEvents
import app.lut.LutOutputRecipe
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.use

internal class SaveScreenshotCoroutine(
    private val bitmap: Bitmap,
    private val options: LutOutputRecipe?,
    private val host: CaptureViewModel,
) {
    suspend operator fun invoke() {
        // active always holds the bitmap the pipeline currently owns; each stage replaces it and
        // recycles the previous one, so finally only has to clean up what is left.
        var active = bitmap
        try {
            if (options != null && options.isActive()) {
                // Run the source pixels through the LUT into a new bitmap.
                val pixels = IntArray(bitmap.width * bitmap.height)
                // getPixels fills the array row by row with a stride equal to the width, so a 4x3
                // bitmap needs 12 ints.
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                // The analysis list is computed from the original bitmap only when the recipe asks
                // for it; otherwise an empty list is passed.
                active = Bitmap.createBitmap(
                    LutPixelProcessor.process(
                        pixels,
                        bitmap.width,
                        bitmap.height,
                        options,
                        if (options.needsAnalysis()) ImageAnalyzer.analyze(host.appContext(), bitmap) else emptyList(),
                    ),
                    bitmap.width,
                    bitmap.height,
                    Bitmap.Config.ARGB_8888,
                )
                // The source is recycled only after the new bitmap exists, because both getPixels
                // and the analysis read it.
                bitmap.recycle()
            }

            if (host.needsWatermark()) {
                val watermarked = WatermarkHelper.applyWatermark(active)
                // The helper may return the same instance, and recycling it then would destroy the
                // bitmap that is about to be saved.
                if (watermarked !== active) {
                    active.recycle()
                }
                active = watermarked
            }

            val outputFile = host.createScreenshotFile()
            // use closes the stream even if compress throws; the quality value of 100 has no
            // effect on lossless PNG.
            FileOutputStream(outputFile).use { output ->
                active.compress(Bitmap.CompressFormat.PNG, 100, output)
            }

            val outputUri = CaptureUtils.uriForFile(host.appContext(), outputFile)
            // createScaledBitmap can return the source itself when it is already 160x100, so the
            // copy keeps the thumbnail alive after active is recycled in finally.
            val rawThumbnail = Bitmap.createScaledBitmap(active, 160, 100, true)
            val thumbnail = rawThumbnail.takeIf { it !== active }
                ?: active.copy(active.config ?: Bitmap.Config.ARGB_8888, false)

            // This coroutine waits for the main-thread continuation to finish before it starts the
            // refresh.
            withContext(Dispatchers.Main) {
                SaveImageContinuation(host, thumbnail, outputUri).invoke()
            }
            host.launchRefresh()
            TelemetryEvents.logEvent(
                context = host.appContext(),
                type = "screenshot",
                phase = "completed",
                result = "success",
            )
        } catch (cancelled: CancellationException) {
            // Rethrowing cancellation keeps a cancelled save from being logged and shown as a
            // failure.
            throw cancelled
        } catch (caught: Exception) {
            // The failure is reported and handed to the UI, not rethrown.
            TelemetryEvents.logEvent(
                context = host.appContext(),
                type = "screenshot",
                phase = "failed",
                result = "error",
            )
            withContext(Dispatchers.Main) {
                ScreenshotFailureContinuation(host).invoke()
            }
        } finally {
            // After a failure, the source bitmap may still be live alongside active, so both are
            // checked before recycling.
            if (!active.isRecycled) {
                active.recycle()
            }
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
}
