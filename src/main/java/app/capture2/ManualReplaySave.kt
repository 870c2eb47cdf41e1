/*
 * Saves the replay buffer when the user asks. It dumps the buffer, copies the clip into the app's
 * movies folder, publishes it to the gallery, and shows a message on the main thread. It then adds
 * the clip as a manual entry at the head of the highlight list. If the dump is missing or no
 * larger than 1024 bytes, or the copy fails, only the stop message is shown. Unlike the highlight
 * save, copy errors are handled here instead of reaching the caller.
 */
package app.capture2

import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.util.Log
import app.capture3.CaptureTrigger
import app.capture.CaptureVerifier
import com.brariria.capturestudio.capture.HighlightEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ManualReplaySave(private val viewModel: CaptureViewModel) {

    suspend fun invoke() {
        val file: File? = viewModel.replayBuffer.saveReplay()
        if (file != null && file.length() > 1024) {
            val dir = File(viewModel.getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "DemoRecorder/MOV")
            dir.mkdirs()
            val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
            // Replay files differ from highlight files only by prefix. Saves within the same
            // second get a numeric suffix.
            var destFile = File(dir, "DR-Replay-${timestamp}.mp4")
            var suffix = 1
            while (destFile.exists()) destFile = File(dir, "DR-Replay-${timestamp}-${suffix++}.mp4")

            try {
                // On a copy failure the dump is kept and only the stop message is shown.
                file.copyTo(destFile)
            } catch (e: Exception) {
                Log.e("ManualReplaySave", "Replay copy failed", e)
                // Any partial copy is removed, so that name is free again for the next save.
                destFile.delete()
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.Main, ShowCaptureStopMessage(viewModel, null) as suspend CoroutineScope.() -> Any?)
                return
            }
            // The dump is deleted only after the copy has succeeded.
            file.delete()

            val uri: Uri? = CaptureVerifier.saveVideoToGallery(viewModel.getApplication(), destFile)

            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, ShowCaptureMessage(viewModel, null) as suspend CoroutineScope.() -> Any?)

            val captionText = viewModel.getString(2131887630)
            viewModel.extractVideoThumbnail(destFile, captionText, uri)
            viewModel.onReplaySaved()

            // Extract thumbnail bitmap for the highlight entry
            val retriever = MediaMetadataRetriever()
            // The thumbnail stays null if the file cannot be read or has no frame near time 0. The
            // retriever is released either way.
            val thumbBitmap: Bitmap? = try {
                retriever.setDataSource(destFile.absolutePath)
                val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (frame != null) Bitmap.createScaledBitmap(frame, 160, 100, true) else null
            } catch (e: Exception) { null } finally { retriever.release() }

            // Prepend to highlight list, keeping at most 50 entries
            val detector = viewModel.highlightController
            val replayHighlight = HighlightEvent(System.currentTimeMillis(), CaptureTrigger.MANUAL, 0f, 0f, uri, thumbBitmap)
            // The current list is copied instead of being changed in place.
            val newList = ArrayList(detector._events.value)
            newList.add(0, replayHighlight)
            // At most one entry is dropped per call, the last and oldest one. For example, 50
            // entries become 51 after the insert, and the trim brings them back to 50.
            if (newList.size > 50) newList.removeAt(newList.size - 1)
            detector._events.value = newList
            // The count grows by one even when the list was trimmed, so it tracks events added
            // rather than the list's size.
            detector._eventCount.value = detector._eventCount.value.toInt() + 1
            android.util.Log.d("HighlightDetector", "手动回放已记录到高光列表")
        } else {
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, ShowCaptureStopMessage(viewModel, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
