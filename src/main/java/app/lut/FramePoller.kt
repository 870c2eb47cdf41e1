/*
 * Runs repeatedly on preview.handler, rescheduling itself every 167 ms while the preview is active
 * and its view reference holds. Each pass resets the preview when the clock value, texture or size
 * changes, records when the SurfaceTexture timestamp last moved, and clears the preview after more
 * than 350 ms without change. While frames change and no capture is in flight, it requests a copy
 * at most 640 px on the longer side, trying ModernCapture from API 33, then LegacyCapture, then
 * PixelCopy.
 */
package app.lut

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.SystemClock
import android.view.PixelCopy
import android.view.Surface
import android.view.TextureView
import compat.LegacyCapture
import app.media.MediaSupport
import snapshot.ModernCapture

/**
 * Polls the preview's TextureView every 167 ms and requests a downscaled frame copy
 * while the texture keeps changing.
 */
class FramePoller(val preview: TextureLutPreview) : Runnable {

    override fun run() {
        // Returning without reposting ends the polling chain.
        if (!preview.active) {
            return
        }
        val view = preview.viewRef.get()
        if (view == null) {
            // A cleared view reference also marks the preview inactive, so the chain stops.
            preview.active = false
            return
        }
        if (view.isAttachedToWindow && view.isAvailable && view.isShown && view.width > 0
            && view.height > 0) {
            val surfaceTexture = view.surfaceTexture
            if (surfaceTexture == null) {
                // Without a texture nothing is compared or cleared; it retries on the next tick.
                preview.handler.postDelayed(this, 167L)
                return
            }
            val now = SystemClock.elapsedRealtime()
            val clockValue = preview.clock()
            if (preview.lastClock != clockValue) {
                preview.lastClock = clockValue
                preview.reset()
            }
            if (preview.lastTexture !== surfaceTexture || preview.lastWidth != view.width
                || preview.lastHeight != view.height) {
                preview.reset()
                preview.lastTexture = surfaceTexture
                preview.lastWidth = view.width
                preview.lastHeight = view.height
                preview.lastChangeTime = now
            }
            if (surfaceTexture.timestamp != preview.lastTimestamp) {
                preview.lastTimestamp = surfaceTexture.timestamp
                preview.lastChangeTime = now
            }
            if (now - preview.lastChangeTime > 350L) {
                TextureLutPreview.clearAndNotify(preview, view)
            } else if (!TextureLutPreview.captureDisabled
                && TextureLutPreview.captureInFlight.compareAndSet(false, true)) {
                val generation = preview.generation
                val width = preview.lastWidth
                val height = preview.lastHeight
                // Downscale so that the longer side is at most 640 px
                val scale = Math.min(1.0, 640.0 / Math.max(width, height))
                var scaledWidth = (width * scale).toInt()
                if (scaledWidth < 1) {
                    scaledWidth = 1
                }
                var scaledHeight = (height * scale).toInt()
                if (scaledHeight < 1) {
                    scaledHeight = 1
                }
                val modernStarted = Build.VERSION.SDK_INT >= 33 &&
                    ModernCapture.tryCapture(
                        view, scaledWidth, scaledHeight,
                        CaptureCallback(scaledWidth, scaledHeight, view, preview, now, generation,
                            surfaceTexture, width, height, clockValue, 0)
                    )
                if (!modernStarted && !LegacyCapture.tryCapture(
                        view, scaledWidth, scaledHeight,
                        CaptureCallback(scaledWidth, scaledHeight, view, preview, now, generation,
                            surfaceTexture, width, height, clockValue, 1)
                    )) {
                    // Used when neither helper started; if request rejects the arguments, the
                    // bitmap and Surface are freed here and a null frame is posted instead.
                    val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
                    val surface = Surface(surfaceTexture)
                    try {
                        PixelCopy.request(
                            surface, bitmap,
                            PixelCopyListener(surface, bitmap, preview, generation, view, surfaceTexture,
                                width, height, clockValue, now),
                            MediaSupport.getHandler()
                        )
                    } catch (e: IllegalArgumentException) {
                        surface.release()
                        bitmap.recycle()
                        postFrame(width, height, now, generation, clockValue, null, surfaceTexture, view, preview)
                    }
                }
            }
            // Even after a capture request, a set callback with no listeners clears the preview.
            if (preview.callback != null && preview.listeners().isEmpty()) {
                TextureLutPreview.clearAndNotify(preview, view)
            }
            preview.handler.postDelayed(this, 167L)
            return
        }
        // A detached, hidden, unavailable or zero-sized view is cleared, but polling continues.
        TextureLutPreview.clearAndNotify(preview, view)
        preview.handler.postDelayed(this, 167L)
    }

    companion object {

        @JvmStatic
        fun postFrame(
            width: Int,
            height: Int,
            capturedAt: Long,
            generation: Long,
            clockValue: Long,
            bitmap: Bitmap?,
            texture: SurfaceTexture,
            view: TextureView,
            preview: TextureLutPreview,
        ) {
            MediaSupport.getHandler().post(
                PreviewFrame(width, height, capturedAt, generation, clockValue, bitmap, texture, view, preview)
            )
        }
    }
}
