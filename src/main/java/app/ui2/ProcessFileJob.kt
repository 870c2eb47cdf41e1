/*
 * One-shot coroutine body that runs when readExternalStoragePermission is true. It clears that
 * flag, turns loading on and passes the current videoPath and all frame and playback states to
 * BitmapListLoader on Dispatchers.IO. If there is no path, it turns loading off and loads nothing.
 */
package app.ui2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessFileJob(
    private val readExternalStoragePermission: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val videoPath: MutableState<File?>,
    private val videoFrames: SnapshotStateList<Any>,
    private val playbackSpeedRate: MutableFloatState,
    private val cropRangeRatio: MutableFloatState,
    private val videoDurationSeconds: MutableFloatState,
    private val currentFrameIndex: MutableIntState,
    private val desiredFrameCount: MutableIntState,
    private val totalFrames: MutableIntState,
    private val saveComparisonFrames: MutableState<Boolean>,
    private val stopLoading: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!readExternalStoragePermission.value) return

        // Clearing the trigger before any work means a rerun with unchanged state returns at once
        // instead of loading twice.
        readExternalStoragePermission.value = false
        // This job clears isLoading only in the null-path branch; on the other path isLoading is
        // handed to BitmapListLoader.
        isLoading.value = true

        // Read once, so a path change during this run does not affect it.
        val videoPath = this.videoPath.value
        if (videoPath == null) {
            isLoading.value = false
            return
        }

        // 使用IO协程流程处理视频帧
        withContext(
            Dispatchers.IO,
            BitmapListLoader(
                videoPath, videoFrames, playbackSpeedRate, cropRangeRatio, videoDurationSeconds,
                currentFrameIndex, desiredFrameCount, totalFrames, saveComparisonFrames, stopLoading, isLoading, null
            ) as suspend CoroutineScope.() -> Any?
        )
    }
}
