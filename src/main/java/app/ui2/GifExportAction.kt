/*
 * Runs one of two actions when invoked, chosen by kind: a GIF export from captured frames, or a
 * hand-off to startWork. Both public constructors fill the same private slots, so each field holds
 * different values for each kind, and invoke casts them back to the types its constructor stored.
 * For kind 0, invoke turns the crop and size states into a VideoTrimConfig. It then either encodes
 * the frames again with GifExportJob or saves the cached file with GifSaveJob, each on a
 * background coroutine. Every outcome is reported through a JobCallback built from the same shared
 * states.
 */
package app.ui2

import com.brariria.capturestudio.R
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureViewModel
import app.capture.GifExportJob
import app.capture.GifSaveJob
import app.capture3.VideoTrimConfig
import app.features.AppFeature
import app.work.WorkRequest
import app.work.WorkTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The primary constructor is private, so only the two constructors below can set kind and the
 * slots, and the casts in invoke rely on that pairing.
 */
class GifExportAction private constructor(
    private val kind: Int, // 0 = GIF export, 1 = hands off to startWork
    private val source: Any?,
    private val owner: Any?,
    private val isExporting: MutableState<Boolean>,
    private val isRunning: MutableState<Boolean>,
    private val lastParams: MutableState<*>,
    private val fileState: MutableState<*>,
    private val exportFile: MutableState<*>,
    private val offsetX: Any?,
    private val offsetY: Any?,
    private val zoom: Any?,
    private val sizeW: Any?,
    private val sizeH: MutableState<*>
) : () -> Unit {

    /**
     * Builds kind 0. fileList goes to source, the view model to owner, cachedGifParams to
     * lastParams, cachedGifFile to fileState and tempFile to exportFile. The crop and preview
     * states fill the five geometry slots.
     */
    constructor(
        fileList: SnapshotStateList<Bitmap?>,
        captureViewModel: CaptureViewModel,
        isSharing: MutableState<Boolean>,
        isSaving: MutableState<Boolean>,
        cropOffsetX: MutableFloatState,
        cropOffsetY: MutableFloatState,
        cropZoom: MutableFloatState,
        previewWidth: MutableIntState,
        previewHeight: MutableIntState,
        cachedGifParams: MutableState<VideoTrimConfig?>,
        cachedGifFile: MutableState<File?>,
        tempFile: MutableState<File?>
    ) : this(0,
        fileList,
        captureViewModel,
        isSharing,
        isSaving,
        cachedGifParams,
        cachedGifFile,
        tempFile,
        cropOffsetX,
        cropOffsetY,
        cropZoom,
        previewWidth,
        previewHeight
    )

    /**
     * Builds kind 1, storing its arguments in an order that does not follow the field names: input
     * goes to offsetX, handle to offsetY, items to zoom, request to sizeW and dialogState to
     * sizeH. This matches the casts in the kind 1 branch of invoke.
     */
    constructor(
        target: WorkTarget,
        context: Context,
        input: H.C_2,
        isSharing: MutableState<Boolean>,
        isSaving: MutableState<Boolean>,
        resultState: MutableState<*>,
        handle: i7.e_2,
        items: List<*>,
        request: WorkRequest,
        pendingState: MutableState<*>,
        outputState: MutableState<*>,
        dialogState: MutableState<*>
    ) : this(1,
        target,
        context,
        isSharing,
        isSaving,
        resultState,
        pendingState,
        outputState,
        input,
        handle,
        items,
        request,
        dialogState
    )

    override fun invoke() {
        if (kind == 0) {
            // Both flags change before any check, and every branch below passes these same two
            // states to its JobCallback.
            isExporting.value = true
            isRunning.value = false
            // The current values are read once here, so later changes to the crop states do not
            // affect the config handed to the job.
            val cropX = (offsetX as MutableFloatState).floatValue
            val cropY = (offsetY as MutableFloatState).floatValue
            val zoom = (this.zoom as MutableFloatState).floatValue
            val width = (sizeW as MutableIntState).intValue
            val height = (sizeH as MutableIntState).intValue
            val config = VideoTrimConfig(
                cropX,
                cropY,
                zoom,
                width,
                height
            )
            val viewModel = owner as CaptureViewModel

            // Frames are encoded again only when the cached parameters differ from the current crop,
            // zoom and size and frames exist. Otherwise the existing exportFile is saved.
            if (lastParams.value != config && !(source as SnapshotStateList<*>).isEmpty()) {
                // toList copies the snapshot list, so the background job works on a fixed set of
                // frames even if fileList changes afterwards.
                @Suppress("UNCHECKED_CAST")
                val bitmaps = (source as SnapshotStateList<Bitmap?>).toList()
                val callback = JobCallback(
                    isExporting,
                    isRunning,
                    fileState,
                    0
                )

                // requestFeatureUnlock is asked only when the feature is not already unlocked, and
                // failure is reported only when both calls return false.
                if (!viewModel.isFeatureUnlocked(AppFeature.GIF_EXPORT) &&
                    !viewModel.requestFeatureUnlock("gif", AppFeature.GIF_EXPORT)) {
                    callback(false, null)
                } else if (bitmaps.isEmpty()) {
                    viewModel.showError(viewModel.getString2(R.string.error_gif_export))
                    callback(false, null)
                } else {
                    val finalScaledBitmaps = bitmaps
                    val finalConfig = config
                    val capturedVm = viewModel
                    val capturedExportCallback = callback
                    // The job runs on Dispatchers.IO inside viewModelScope, so invoke returns at
                    // once and the job is tied to the view model's lifetime.
                    capturedVm.viewModelScope.launch(Dispatchers.IO) {
                        GifExportJob(
                            capturedVm,
                            finalScaledBitmaps,
                            finalConfig,
                            capturedExportCallback
                        ).run()
                    }
                }
            } else {
                val targetGifFile = exportFile.value as File?
                val callback = JobCallback(isExporting, isRunning, fileState, 1)
                if (!viewModel.isFeatureUnlocked(AppFeature.GIF_EXPORT) &&
                    !viewModel.requestFeatureUnlock("gif", AppFeature.GIF_EXPORT)) {
                    callback(false, null)
                } else if (targetGifFile == null) {
                    viewModel.showError(viewModel.getString2(R.string.error_gif_export))
                    callback(false, null)
                } else if (!targetGifFile.exists()) {
                    viewModel.showError(viewModel.getString2(R.string.error_gif_export))
                    callback(false, null)
                } else {
                    val finalTargetGifFile = targetGifFile
                    val finalExportConfigCopy = config
                    val capturedVm = viewModel
                    val capturedExportCallback = callback
                    capturedVm.viewModelScope.launch(Dispatchers.IO) {
                        // The current config is passed along even though no frames are encoded on
                        // this path.
                        GifSaveJob(capturedVm, finalTargetGifFile, finalExportConfigCopy, capturedExportCallback).run()
                    }
                }
            }
        } else {
            // Kind 1 only unpacks the slots back to their constructor types, wraps the completion
            // data in WorkCompletion and leaves all the work to startWork.
            val target = source as WorkTarget
            val completion = WorkCompletion(
                target,
                owner as Context,
                offsetX as H.C_2,
                isExporting,
                isRunning,
                lastParams,
                offsetY as i7.e_2,
                zoom as List<*>
            )
            startWork(sizeW as WorkRequest, target, fileState, exportFile, sizeH, completion)
        }
    }
}
