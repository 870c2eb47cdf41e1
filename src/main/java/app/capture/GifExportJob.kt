/*
 * Turns a video into a GIF under the app's external Pictures directory, saves it to the gallery
 * and reports the outcome on the main thread. Frames from gifUtils.extractFrames are recycled once
 * createGif has used them. A successful GIF is also decoded into a 160×100 thumbnail and passed to
 * SaveGifJob. GifCompleteJob always runs last, with success false when no frames were extracted or
 * encoding failed.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import app.capture3.CaptureUtils
import app.capture3.VideoTrimConfig
import app.ui2.ResetFileStateAction
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CaptureViewModel.runGifExportJob(
    videoFile: File, options: VideoTrimConfig, callback: ResetFileStateAction
) {
    // The timestamp has one-second resolution, so two exports in the same second get the same file
    // name.
    val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
    val outputDir = getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    val dir = resolveOutputFile(File(outputDir, "Lumora/GIF"))
    dir.mkdirs()
    val gifFile = File(dir, "LM-GIF-$timestamp.gif")
    val gifFrames = gifUtils.extractFrames(videoFile, options) { }
    // An empty frame list skips createGif entirely and counts as a failure.
    val gifSuccess = if (gifFrames.isEmpty()) {
        Log.e("GifMaker", "无法从视频中提取帧")
        false
    } else {
        val success = gifUtils.createGif(gifFrames, gifFile, options) { }
        gifFrames.forEach { it.recycle() }
        success
    }
    if (gifSuccess) {
        val uri = CaptureUtils.saveImageToGallery(getApplication(), gifFile)
        launchRefresh()
        try {
            // 解码保存的 GIF 并缩放为缩略图
            val originalBitmap = BitmapFactory.decodeFile(gifFile.absolutePath)
            if (originalBitmap != null) {
                val thumbWidth = 160
                val thumbHeight = 100
                val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, thumbWidth, thumbHeight, true)
                // createScaledBitmap can return the source itself when the sizes already match. A
                // copy is made in that case, so the thumbnail is always a separate bitmap, and the
                // original is recycled only when it differs from the scaled one.
                val thumbnailBitmap =
                    if (scaledBitmap === originalBitmap) originalBitmap.copy(originalBitmap.config ?: Bitmap.Config.ARGB_8888, false) else scaledBitmap
                if (scaledBitmap !== originalBitmap) {
                    originalBitmap.recycle()
                }
                withContext(Dispatchers.Main) { SaveGifJob(thumbnailBitmap, uri) }
            }
        } catch (_: Exception) { }
    }
    withContext(Dispatchers.Main) { GifCompleteJob(gifSuccess, callback, gifFile) }
}
