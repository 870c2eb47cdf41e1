/*
 * Slices a replay dump through HighlightAutoSlicer.sliceClip, deletes the dump, then reports the
 * moment, or null if slicing threw.
 */
package app.capture3

import android.content.Context
import android.util.Log
import highlight.HighlightMoment
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * 对 dump 文件做自动切片：切完删除 dump 文件，回调结果。
 */
internal suspend fun CoroutineScope.sliceReplayDump(
    context: Context,
    snap: SessionSnapshot,
    dumpFile: File,
    startTimeMs: Double,
    endTimeMs: Double,
    onResult: (HighlightMoment?) -> Unit,
) {
    val moment = try {
        HighlightAutoSlicer.sliceClip(context, snap, dumpFile, startTimeMs, endTimeMs)
    } catch (e: Throwable) {
        Log.w("HighlightAutoSlicer", "replay dump slice failed: ${e.message}")
        null
    } finally {
        // Runs whether slicing succeeded or threw; a failed delete is ignored.
        runCatching { dumpFile.delete() }
    }
    onResult(moment)
}
