/*
 * Finishes a highlight mark. It first grabs a small preview of the live camera view. If the replay
 * buffer is recording, it dumps the buffer to a clip, moves the clip into the app's movies folder,
 * publishes it to the gallery, and attaches a thumbnail and link to the highlight entry. If the
 * buffer is idle but a normal recording is running, the entry gets only the live preview. Errors
 * in the save path are logged and sent to Crashlytics instead of being thrown.
 */
package app.capture2

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.capture3.CaptureTrigger
import app.capture3.HighlightDetector
import app.capture.CaptureVerifier
import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HighlightAutoSave(
    private val highlightId: Int,
    private val trigger: CaptureTrigger,
    private val viewModel: CaptureViewModel,
) {

    suspend fun invoke() {
        val detector: HighlightDetector = viewModel.highlightController;
        var bitmap: Bitmap? = null;
        try {
            val textureView = viewModel.captureEngine.uvcEngine.textureView
            // The preview is 160 by 100 ARGB pixels. If the view is missing or the grab throws,
            // the preview stays null and the rest still runs.
            bitmap = textureView?.getBitmap(Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888))
        } catch (e: Exception) {
        }
        try {
            // If neither the replay buffer nor a normal recording is active, nothing is updated
            // and nothing is logged.
            if (!(viewModel.replayBuffer.recording as StateFlow<Boolean>).value) {
                val isRecording = (viewModel.isRecording as StateFlow<Boolean>).value
                if (isRecording) {
                    detector.updateThumbnail(highlightId, null, bitmap)
                    Log.w(
                        "CaptureViewModel", "高光标记(录制中，未保存片段): #" + highlightId + " " + trigger + " — switch to silent replay mode to save clips"
                    )
                }
            } else {
                val file: File? = viewModel.replayBuffer.saveReplay()
                var savedBitmap = bitmap
                // A dump of 1024 bytes or less counts as empty, and the entry falls back to the
                // live preview.
                if (file != null && file.length() > 1024) {
                    val dir = File(viewModel.getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "DemoRecorder/MOV")
                    dir.mkdirs()
                    // Names have one-second resolution, so saves within the same second get a
                    // numeric suffix.
                    val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
                    var destFile = File(dir, "DR-Highlight-${timestamp}.mp4")
                    var suffix = 1
                    while (destFile.exists()) destFile = File(dir, "DR-Highlight-${timestamp}-${suffix++}.mp4")
                    // A failed copy is passed on to the outer handler and the source replay file
                    // is kept.
                    file.copyTo(destFile)
                    file.delete()
                    val uri = CaptureVerifier.saveVideoToGallery(viewModel.getApplication(), destFile)

                    // Extract thumbnail from saved file
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(destFile.absolutePath)
                        // A sync frame near the start of the saved clip replaces the live preview.
                        // If reading fails or no frame comes back, the live preview is kept.
                        val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        if (frame != null) {
                            savedBitmap = Bitmap.createScaledBitmap(frame, 160, 100, true)
                        }
                    } catch (e: Exception) {
                    } finally {
                        // The retriever is released on every path, including after a failed read.
                        retriever.release()
                    }

                    // Update highlight
                    detector.updateThumbnail(highlightId, uri, savedBitmap)
                    viewModel.onReplaySaved()
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.Main, ShareImageAction(viewModel, savedBitmap, uri, null) as suspend CoroutineScope.() -> Any?)
                    Log.d("CaptureViewModel", "高光自动保存(回溯): #" + highlightId + " " + trigger + " → " + uri)
                } else {
                    detector.updateThumbnail(highlightId, null, bitmap)
                    Log.w("CaptureViewModel", "高光自动保存(回溯)失败: 无有效缓冲数据")
                }
            }
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "高光自动保存异常: " + e.message, e)
            // Reporting is guarded too, so a Crashlytics failure cannot escape this method.
            try { FirebaseCrashlytics.getInstance().recordException(e) } catch (ignored: Throwable) {}
        }
    }
}
