/*
 * Runs face detection on a preview bitmap and then delivers the resulting regions back through the
 * owner's handler, using one Runnable class in two modes chosen by which public constructor built
 * it. Mode 0 detects regions, always recycles the bitmap, and posts a mode-1 task carrying the
 * regions, or posts an AudioCaptureTask if detection throws. Mode 1 drops results that are stale
 * or older than 350 ms. Otherwise it stores them in owner.cachedState, schedules a DeferredTask
 * for the rest of that 350 ms window, and redraws only when the regions changed.
 */
package app.lut

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.TextureView
import app.capture3.DeferredTask
import app.media.MediaSupport

/**
 * The mode selects the branch in run, and payload holds a Bitmap? in mode 0 and a List of regions
 * in mode 1.
 */
class PortraitDetectTask private constructor(
    private val mode: Int,
    private val startTime: Long,
    private val owner: TextureLutPreview,
    private val payload: Any?,
    private val view: TextureView,
    private val timestamp: Long,
    private val texture: SurfaceTexture,
    private val width: Int,
    private val height: Int,
    private val generation: Long,
) : Runnable {
    /**
     * Builds a mode-0 detection task, which takes ownership of the bitmap because runDetect
     * recycles it.
     */
    constructor(
        width: Int,
        height: Int,
        startTime: Long,
        timestamp: Long,
        generation: Long,
        bitmap: Bitmap?,
        texture: SurfaceTexture,
        view: TextureView,
        owner: TextureLutPreview,
    ) : this(0, startTime, owner, bitmap, view, timestamp, texture, width, height, generation)

    /**
     * Builds a mode-1 delivery task, which runDetect creates with the same preview identity fields
     * it received.
     */
    constructor(
        startTime: Long,
        owner: TextureLutPreview,
        payload: List<*>,
        view: TextureView,
        timestamp: Long,
        texture: SurfaceTexture,
        width: Int,
        height: Int,
        generation: Long,
    ) : this(1, startTime, owner, payload, view, timestamp, texture, width, height, generation)

    override fun run() {
        when (mode) {
            0 -> runDetect()
            else -> runPost()
        }
    }

    private fun runDetect() {
        val bitmap = payload as Bitmap?
        var regions = emptyList<PortraitFaceRegion>()
        try {
            // When detection is skipped, an empty list is still posted, so the post step can clear
            // regions that were cached earlier.
            if (bitmap != null && !TextureLutPreview.previewEnabled) {
                // The detector is created lazily and kept in TextureLutPreview.currentController,
                // so later tasks reuse the same instance.
                var detector = TextureLutPreview.currentController
                if (detector == null) {
                    detector = FaceRegionDetector(view.context)
                    TextureLutPreview.currentController = detector
                }
                MediaSupport.handler.removeCallbacks(TextureLutPreview.lutCache)
                try {
                    regions = detector.detectRegions(bitmap)
                } finally {
                    // The delayed callback is held off while detection runs and re-armed afterwards.
                    MediaSupport.handler.postDelayed(TextureLutPreview.lutCache, 60_000L)
                }
            }
            owner.handler.post(
                PortraitDetectTask(
                    startTime, owner, regions, view, timestamp, texture, width, height, generation,
                )
            )
        } catch (t: RuntimeException) {
            // Both failure paths release MediaSupport and hand off to AudioCaptureTask; they
            // differ only in the final argument, which is 0 here and 1 for LinkageError.
            MediaSupport.release()
            owner.handler.post(
                AudioCaptureTask(
                    owner, view, timestamp, texture, width, height, generation, 0,
                )
            )
        } catch (t: LinkageError) {
            MediaSupport.release()
            owner.handler.post(
                AudioCaptureTask(
                    owner, view, timestamp, texture, width, height, generation, 1,
                )
            )
        } finally {
            // This runs on every path, including failures, so a caller must not touch the bitmap
            // after submitting the task.
            if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
            TextureLutPreview.initialized.set(false)
        }
    }

    private fun runPost() {
        val regions = payload as List<*>
        // Results are discarded if the preview no longer matches the captured timestamp, view,
        // texture, size and generation, or if more than 350 ms have passed since startTime.
        if (!TextureLutPreview.isStillValid(owner, timestamp, view, texture, width, height, generation) ||
            SystemClock.elapsedRealtime() - startTime > 350L
        ) return
        val previous = owner.cachedState
        // A missing cached state counts as no regions, so the first non-empty result triggers a
        // redraw.
        val oldRegions = previous?.second as List<*>? ?: emptyList<Any>()
        owner.cachedState = Pair(startTime, regions)
        // The delay covers the rest of the 350 ms window; for example, 120 ms elapsed gives 230
        // ms, and the value is clamped so it never goes negative.
        owner.handler.postDelayed(
            DeferredTask(owner, timestamp, startTime, view),
            (350L - (SystemClock.elapsedRealtime() - startTime)).coerceAtLeast(0L),
        )
        // List equality compares the data-class regions element by element, so identical
        // detections skip onFrame.
        if (oldRegions != regions) {
            owner.onFrame(view)
        }
    }
}
