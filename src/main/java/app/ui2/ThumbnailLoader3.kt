/*
 * Runs the thumbnail extraction for the currently selected file on the IO dispatcher, so the
 * calling coroutine suspends rather than blocks. If no file is selected, load returns without
 * touching any state.
 */
package app.ui2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.capture.GifPreset
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ThumbnailLoader3(
    private val sourceFile: MutableState<File?>,
    private val metadataRef: GifPreset?,
    private val framesRef: MutableList<Bitmap>,
    private val durationSeconds: MutableFloatState,
    private val hasDuration: MutableState<Boolean>,
    private val trimStart: MutableFloatState,
    private val trimEnd: MutableFloatState,
    private val thumbnailState: MutableState<Bitmap?>,
) {
    suspend fun load() {
        sourceFile.value?.let { file ->
            withContext(Dispatchers.IO) {
                // The extractor gets the same holders and writes them from the IO thread.
                ThumbnailExtractor(file, metadataRef, framesRef, durationSeconds, hasDuration, trimStart, trimEnd, thumbnailState).extract()
            }
        }
    }
}
