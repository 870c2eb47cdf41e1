/*
 * Encodes a list of frames into a timestamped GIF under the app's external Pictures directory. On
 * success it registers the GIF with the gallery and offers a share prompt with a small thumbnail.
 * The completion step on the main thread runs whether or not encoding succeeded, and it receives
 * the success flag and the target file.
 */
package app.capture2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import app.capture.RecordingConfig
import app.capture.ui.GenerationCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class GifSaver(
    private val host: CaptureViewModel,
    private val frames: List<Bitmap>,
    private val listener: RecordingConfig,
    private val callback: GenerationCallback
) {
    suspend fun save() {
        var ok = false
        val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
        val dir = File(host.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AcmeMedia/GIF")
        dir.mkdirs()
        val file = File(dir, "AM-GIF-$timestamp.gif")
        host.gifEncoder.also { ok = app.capture.UpdateUtils.encodeGif(frames, file, listener, null) }
        if (ok) {
            val uri = app.capture.CaptureVerifier.saveImageToGallery(host.application, file); host.launchModeCheck()
            // Thumbnail failures are swallowed so the completion step below still runs.
            try { BitmapFactory.decodeFile(file.absolutePath)?.let { raw ->
                val scaled = Bitmap.createScaledBitmap(raw, 160, 100, true)
                // createScaledBitmap may hand back the source itself when the sizes already match,
                // so that case is copied; otherwise the full-size decode is recycled.
                val thumb = if (scaled == raw) raw.copy(raw.config ?: Bitmap.Config.ARGB_8888, false) else scaled; if (scaled !== raw) raw.recycle()
                withContext(Dispatchers.Main) { ShareGifAction(host, thumb, uri).run() }
            } } catch (_: Exception) {}
        }; withContext(Dispatchers.Main) { ToggleRecordingFile(host, ok, callback, file).run() }
    }
}
