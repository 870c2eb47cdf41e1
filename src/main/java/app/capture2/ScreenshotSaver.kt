/*
 * Writes a captured bitmap as a lossless PNG to the app's external Pictures directory, adds it to
 * the gallery and shows a share prompt with a 160x100 thumbnail. When the overlay is not enabled,
 * a watermark is first drawn on a mutable copy. The bitmap in use is recycled in every outcome,
 * and failures show a toast instead.
 */
package app.capture2

import android.app.Application
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ScreenshotSaver(private val host: CaptureViewModel, private val source: Bitmap) {
    private var bmp = source
    suspend fun save() {
        bmp = if (!host.overlayEnabled.value) {
            // The source may be immutable, so drawing needs a mutable copy; the source is recycled
            // right after.
            val copy = bmp.copy(bmp.config ?: Bitmap.Config.ARGB_8888, true)
            app.capture.WatermarkHelper.drawWatermark(copy); bmp.recycle(); copy
        } else bmp
        try {
            val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
            val dir = File(host.getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AcmeMedia/PNG")
            dir.mkdirs()
            val file = File(dir, "AM-Screenshot-$timestamp.png")
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val uri = app.capture.CaptureVerifier.saveImageToGallery(host.getApplication(), file)
            // Copied when scaling returns the same instance, so the thumbnail survives the recycle
            // in finally.
            val thumb = Bitmap.createScaledBitmap(bmp, 160, 100, true).let { if (it == bmp) bmp.copy(bmp.config ?: Bitmap.Config.ARGB_8888, false) else it }
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, ShareImageWithTitle(host, thumb, uri, null) as suspend CoroutineScope.() -> Any?)
            host.launchModeCheck()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("ScreenshotSaver", "Saving screenshot failed", e)
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, ShowFailureToast(host, null) as suspend CoroutineScope.() -> Any?)
        } finally { bmp.recycle() }
    }
}
