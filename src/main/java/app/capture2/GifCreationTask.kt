/*
 * Turns a recorded video into a timestamped GIF. Frames are extracted, encoded and then recycled.
 * On success, the GIF is saved to the gallery, and a 160x100 thumbnail is built and offered for
 * sharing on the main thread. The outcome and the file are then reported to the callback on the
 * main thread.
 */
package app.capture2

import android.app.Application
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import app.capture.CaptureVerifier
import app.capture.GifOptions
import app.capture.ui.GenerationCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GIF 生成逻辑
 */
private suspend fun generateGif(videoFile: File, gifOptions: GifOptions, callback: GenerationCallback) {
    val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
    val outputDir = File(
        getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
        "BraririaCapture/GIF"
    ).apply { mkdirs() }
    val gifFile = File(outputDir, "JD-GIF-$timestamp.gif")

    // 从视频提取帧
    val frames = gifMaker.extractFrames(videoFile, gifOptions)
    // An empty frame list counts as failure, so no encode is attempted.
    val success = if (frames.isEmpty()) {
        Log.e("GifMaker", "无法从视频中提取帧")
        false
    } else {
        val gifSuccess = gifMaker.encodeGif(frames, gifFile, gifOptions)
        // Frames are recycled after encoding, whatever its result.
        frames.forEach { it.recycle() }
        gifSuccess
    }

    if (success) {
        val uri = CaptureVerifier.saveImageToGallery(getApplication(), gifFile)
        launchModeCheck()
        // 生成 GIF 预览缩略图
        try {
            val bmp = android.graphics.BitmapFactory.decodeFile(gifFile.absolutePath)
            if (bmp != null) {
                val small = Bitmap.createScaledBitmap(bmp, 160, 100, true)
                // createScaledBitmap can return the source itself when the size already matches;
                // copying then gives a separate thumbnail.
                val thumb = if (small == bmp) bmp.copy(bmp.config ?: android.graphics.Bitmap.Config.ARGB_8888, false) else small
                if (small != bmp) bmp.recycle()
                withContext(Dispatchers.Main) { showShareGifJob(thumb, uri) }
            }
        } catch (e: Exception) {}
    }

    // Runs whether or not a GIF was made, passing the success flag and target file.
    withContext(Dispatchers.Main) { showToggleRecordingJob(success, callback, gifFile) }
}
