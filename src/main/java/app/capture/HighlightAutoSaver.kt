/*
 * Saves a highlight for a clip index according to the resolved save mode. Deferred mode returns at
 * once. Modes other than SAVE_NOW store only a preview thumbnail. SAVE_NOW moves the replay ring
 * file to a timestamped MP4, runs LUT and watermark post-processing when needed, publishes the
 * clip to the gallery and stores its frame, thumbnail and gallery reference. The preview thumbnail
 * is replaced by the clip's first sync frame when that frame can be decoded. Any exception is
 * logged and sent to Crashlytics only when the collection checks allow it.
 */
package app.capture


import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import app.android.CrashReporter
import app.android.RuntimeCheck
import app.capture3.CaptureUtils
import app.capture3.CaptureUtils2
import app.capture3.CaptureTrigger
import app.diagnose.CrashReportingController
import app.lut.PreviewController
import app.lut.PresetCache
import app.result.CaptureHighlightKind
import highlight.SaveMode
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brariria.capturestudio.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HighlightAutoSaver(
    viewModel: CaptureViewModel,
    clipIndex: Int,
    source: CaptureTrigger,
) {
    val saveMode = viewModel.resolveSaveMode()
    // This return skips all later work, including the preview thumbnail capture.
    if (saveMode == SaveMode.DEFER_TO_SESSION) return

    // 仅在此条件下读取片段实际时长并上报高光事件
    val logHighlightEvent = viewModel.isReplayModeSelected() &&
        !viewModel.batteryModeFlow.value && viewModel.batteryMonitor.isBufferActive.value
    val watermarkEnabled = viewModel.isWatermarkEnabled()

    // 捕获当前预览画面作为缩略图（始终需要，用于高光记录）
    val previewThumb: Bitmap? = try {
        // A 160x100 bitmap is passed as the target; if the preview is null or the call throws,
        // previewThumb is null, and that null is what later saveFrame calls receive.
        viewModel.recorder.camera.preview?.getBitmap(
            Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888)
        )
    } catch (_: Exception) { null }

    try {
        // Every mode other than SAVE_NOW ends here; a thumbnail frame is stored only while
        // batteryModeFlow is true, and otherwise nothing is recorded.
        if (saveMode != SaveMode.SAVE_NOW) {
            // 录制场景：不保存视频片段，仅记录缩略图
            if (viewModel.batteryModeFlow.value) {
                viewModel.highlightController.saveFrame(clipIndex, null, previewThumb)
                Log.w("CaptureViewModel",
                    "高光标记(录制中，未保存片段): #$clipIndex $source — switch to silent replay mode to save clips")
            }
            return
        }

        // 回溯场景：保存回放缓冲区
        val retroTs = SystemClock.elapsedRealtimeNanos()
        val ring = viewModel.batteryMonitor.currentFile()
        // A missing ring file, or one of 1024 bytes or less, counts as having no valid buffer and
        // goes to the else branch, which stores the preview thumbnail with no gallery reference.
        if (ring != null && ring.length() > 1024) {
            val movDir = viewModel.getApplication<Application>().getExternalFilesDir(
                Environment.DIRECTORY_MOVIES
            )?.let { File(it, "BraririaCapture/MOV") }
            // When the external movies directory is unavailable, a relative path is used as the
            // base instead.
            val out = viewModel.resolveOutputFile(
                movDir ?: File("BraririaCapture/MOV"))
            out.mkdirs()
            // The file name has one-second resolution, so two highlights saved within the same
            // second get the same name.
            val highlightFile = File(out, "JD-Highlight-${SimpleDateFormat("yyyyMMdd-HHmmss",
                Locale.getDefault()).format(Date())}.mp4")
            CaptureUtils2.moveReplayFile(ring, highlightFile)

            // LUT + WM 后处理，两者都关时跳过
            val lutOnFinalize = PresetCache.resolve(
                highlightFile, PreviewController.activePreset,
            )
            // Finalizing runs only if the watermark is on or the resolved preset has a LUT effect;
            // if finalizeVideo returns false, the clip is not published and a warning is shown.
            val needsFinalize = watermarkEnabled || lutOnFinalize.hasLutEffect()
            if (!needsFinalize || WatermarkHelper.finalizeVideo(
                    viewModel.getApplication(),
                    highlightFile,
                    watermarkEnabled,
                    lutOnFinalize,
                )
            ) {
                val em = CaptureUtils.saveVideoToGallery(viewModel.getApplication(), highlightFile)
                PresetCache.evict(highlightFile)
                var thumb = previewThumb
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(highlightFile.absolutePath)
                    // The frame nearest time 0 is taken and scaled to the same 160x100 size; a
                    // decode failure or a null frame keeps the preview thumbnail.
                    val bmp = mmr.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    if (bmp != null) {
                        thumb = Bitmap.createScaledBitmap(bmp, 160, 100, true)
                    }
                } catch (_: Exception) {
                } finally {
                    mmr.release()
                }
                viewModel.highlightController.saveFrame(clipIndex, em, thumb)
                // This counter is incremented once for each published highlight.
                viewModel.cameraPaused.value++
                if (logHighlightEvent) {
                    val durationMmr = MediaMetadataRetriever()
                    val measuredSec: Double? = try {
                        durationMmr.setDataSource(highlightFile.absolutePath)
                        // Duration metadata is in milliseconds, so 15000 becomes 15.0 seconds; a
                        // missing, zero or unparsable value falls back to bufferSeconds.
                        durationMmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.toLongOrNull()
                            ?.takeIf { it > 0L }
                            ?.let { it / 1000.0 }
                    } catch (_: Exception) {
                        null
                    } finally {
                        durationMmr.release()
                    }
                    val durationSec = measuredSec ?: viewModel.batteryMonitor.bufferSeconds.value.toDouble()
                    viewModel.diagnostics.reportEvent(retroTs, durationSec, highlightFile.absolutePath, em?.toString(),
                        CaptureHighlightKind.converter.kindFromName(source.name))
                }
                // onHighlightSaved and showWarning are both called on the main dispatcher.
                withContext(Dispatchers.Main) {
                    viewModel.onHighlightSaved(thumb, em)
                }
                Log.d("CaptureViewModel",
                    "高光自动保存(回溯): #$clipIndex $source → $em")
            } else {
                Log.e("CaptureViewModel",
                    "高光 LUT 输出后处理失败，文件未发布")
                withContext(Dispatchers.Main) {
                    viewModel.showWarning(viewModel.getApplication<Application>().getString(R.string.warn_segment_save_failed))
                }
            }
        } else {
            viewModel.highlightController.saveFrame(clipIndex, null, previewThumb)
            Log.w("CaptureViewModel",
                "高光自动保存(回溯)失败: 无有效缓冲数据")
        }
    } catch (e: Exception) {
        Log.e("CaptureViewModel",
            "高光自动保存异常: ${e.message}", e)
        val context = CrashReporter.appContext
        // A report is sent only when an app context exists, a FirebaseApp is initialised and
        // RuntimeCheck allows it; runCatching keeps a reporting failure from escaping this
        // handler.
        if (context != null && RuntimeCheck.isAllowed(
                CrashReportingController.isCollectionActive(context),
                FirebaseApp.getApps(context).isNotEmpty(),
            )
        ) {
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
