/*
 * Reads a video file's duration, trim range, a strip of small preview frames and its first frame
 * into Compose state holders that the caller owns. extract does blocking media work and writes
 * each holder in turn: duration first, then the trim range, then the frames and the thumbnail. The
 * retriever is released on every path, including failure.
 */
package app.ui2

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.capture.GifPreset
import java.io.File

internal class ThumbnailExtractor(
    private val file: File,
    private val metadata: GifPreset?,
    private val frames: MutableList<Bitmap>,
    private val durationSeconds: MutableFloatState,
    private val hasDuration: MutableState<Boolean>,
    private val trimStart: MutableFloatState,
    private val trimEnd: MutableFloatState,
    private val thumbnail: MutableState<Bitmap?>,
) {

    fun extract() {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            durationSeconds.floatValue = duration / 1000f
            hasDuration.value = durationSeconds.floatValue > 0f
            trimStart.floatValue = 0f
            // A preset is used only if it belongs to this same file and the duration is known.
            // Example: a 10 s clip with start 8 and duration 5 gives trimStart 8 and trimEnd 2,
            // the time left after the start.
            if (metadata != null && metadata.file == file && durationSeconds.floatValue > 0f) {
                trimStart.floatValue = metadata.startSec.coerceIn(0f, durationSeconds.floatValue)
                trimEnd.floatValue = metadata.durationSec.coerceIn(1f, maxOf(1f, durationSeconds.floatValue - trimStart.floatValue))
            } else {
                // Otherwise the old end is kept but clamped to 1 s through the clip length, so an
                // unknown duration makes it 1.
                trimEnd.floatValue = trimEnd.floatValue.coerceIn(1f, maxOf(1f, durationSeconds.floatValue))
            }
            frames.forEach { it.recycle() }
            frames.clear()
            // Twelve evenly spaced times in microseconds: a 6000 ms clip samples 0, 500000 and so
            // on up to 5500000; times with no frame are skipped.
            for (i in 0 until 12) {
                val frame = retriever.getFrameAtTime(
                    duration * 1000L * i / 12,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                ) ?: continue
                val scaled = Bitmap.createScaledBitmap(frame, 160, 90, true)
                // createScaledBitmap may return its input, which must then stay unrecycled because
                // it is the kept frame.
                if (scaled !== frame) frame.recycle()
                frames.add(scaled)
            }
            thumbnail.value = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (_: Exception) {
            // The list and thumbnail are emptied so nothing from an earlier file is shown.
            frames.forEach { it.recycle() }
            frames.clear()
            thumbnail.value = null
            hasDuration.value = false
        } finally {
            retriever.release()
        }
    }
}
