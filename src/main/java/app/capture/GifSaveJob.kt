/*
 * Encodes a GIF from the given source into a timestamped file under the app's external pictures
 * folder. On success it copies the file to the gallery, refreshes and builds a small thumbnail.
 * The result is always reported on the main thread through NotifyResultContinuation, whether
 * encoding succeeded or not, and thumbnail failures are ignored.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import app.capture3.CaptureUtils
import app.capture3.VideoTrimConfig
import app.ui2.ResetFileStateAction
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class GifSaveJob(
    val viewModel: CaptureViewModel,
    val source: Y.c_2,
    val options: VideoTrimConfig,
    private val callback: ResetFileStateAction
) {
    suspend operator fun invoke() {
        val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
        
        val picturesDir = viewModel.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val folder = viewModel.resolveOutputFile(File(picturesDir, "SampleApp/GIF"))
        folder.mkdirs()
        // The yyyyMMdd-HHmmss stamp makes names unique only to the second; two saves in the same
        // second target the same file.
        val outputFile = File(folder, "SA-GIF-$timestamp.gif")

        val success = viewModel.gifEncoder.createGif(source,
            outputFile,
            options,
            null
        )

        if (success) {
            val galleryUri = CaptureUtils.saveImageToGallery(viewModel.appContext, outputFile)
            viewModel.launchRefresh()
            
            // Generate thumbnail (best-effort)
            try {
                val thumbBmpRaw = BitmapFactory.decodeFile(outputFile.absolutePath)
                if (thumbBmpRaw != null) {
                    // Scaling to 160x100 ignores the source aspect ratio; createScaledBitmap may
                    // return the source itself when it already has that size, which the checks
                    // below handle.
                    val thumbScaled = Bitmap.createScaledBitmap(thumbBmpRaw, 160, 100, true)
                    val thumbBmp: Bitmap = if (thumbScaled !== thumbBmpRaw) {
                        thumbScaled
                    } else {
                        // Scaling returned the source itself: use a copy and leave the source unrecycled
                        val config = thumbBmpRaw.config ?: Bitmap.Config.ARGB_8888
                        val copy = thumbBmpRaw.copy(config, false)
                        copy
                    }
                    // The full-size decode is recycled only when a separate scaled bitmap exists,
                    // so the bitmap handed on is never a recycled one.
                    if (thumbScaled !== thumbBmpRaw) {
                        thumbBmpRaw.recycle()
                    }
                    withContext(Dispatchers.Main) {
                        SaveGifContinuation(viewModel, thumbBmp, galleryUri).invoke()
                    }
                }
            } catch (_: Exception) { }
        }

        withContext(Dispatchers.Main) {
            NotifyResultContinuation(viewModel, success, callback, outputFile).invoke()
        }
    }
}
