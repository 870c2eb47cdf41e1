/*
 * Samples small frames from a TextureView for FrameColorSampler at a fixed pace. invoke seeds the
 * sampler's shared flags, then every 250 ms reads the time value and view from the two providers,
 * resets the sampler when the time value changes, captures a frame and writes elapsed realtime
 * into frameSink. captureFrame checks the view, the dispatch result and a frame token, and drops
 * the pending frame when the texture timestamp has stalled past 800 ms. It then sizes a thumbnail
 * and tries three capture paths in order.
 */
package app.ui2

import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.PixelCopy
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.enhance.DeviceRecord
import app.lut.ColorPreviewRenderer
import kotlin.math.min
import kotlin.math.rint

class FrameCaptureLoop(
    private val enabled: Boolean,
    private val visible: Boolean,
    private val fixedSize: Boolean,
    private val rotated: Boolean,
    private val rotation: Int,
    private val timeProvider: MutableState<() -> Long>,
    private val viewProvider: MutableState<() -> TextureView?>,
    private val frameSink: MutableLongState
) {
    /**
     * Long.MIN_VALUE marks that no timestamp has been seen, so the first real timestamp counts as
     * a new frame.
     */
    private var lastTimestamp = Long.MIN_VALUE

    private fun captureFrame(view: TextureView?, longValue: Long) {
        view ?: return
        val dispatch = TaskDispatch(6, longValue, view, timeProvider, viewProvider)
        // Returns early when the surface is not available or the dispatch object's result, cast to
        // Boolean, is false.
        if (!view.isAvailable || !(dispatch() as Boolean)) return
        val texture = view.surfaceTexture ?: return
        val token = FrameColorSampler.acquireFrameToken(texture) ?: return
        val now = SystemClock.elapsedRealtime()
        // The timestamp comparison and the sourceStartTime update run together under the
        // FrameColorSampler monitor.
        synchronized(FrameColorSampler) {
            if (texture.timestamp != lastTimestamp) {
                lastTimestamp = texture.timestamp
                FrameColorSampler.sourceStartTime = now
            }
            // The texture has not produced a new frame for too long
            if (now - FrameColorSampler.sourceStartTime > 800L) {
                // sourceStartTime moves only when a new timestamp arrives, so a frozen texture
                // keeps landing here until it produces a new frame.
                FrameColorSampler.pendingFrame.value = null
                FrameColorSampler.processing.set(false)
                return
            }
        }
        // A height below 1 is treated as 1 to avoid dividing by zero.
        val aspectRatio = view.width.toDouble() / (if (view.height < 1) 1 else view.height).toDouble()
        // Width is 144 scaled by the aspect ratio, capped at 256 and at least 1; a 1920x1080 view
        // gives 144 × 1.777… = 256.
        val width = (256.0.let { min(it, rint(144.0 * aspectRatio)) }).toInt().let { if (it < 1) 1 else it }
        // Height is width over the ratio, kept within 1..144; a 2560x1080 view hits the 256 width
        // cap, so height is rint(256 / 2.370…) = 108.
        val height = (width.toDouble().let { rint(it / aspectRatio) }).toInt().coerceIn(1, 144)
        // On API 33 and above DeviceRecord is tried first, and a true result ends this call.
        if (Build.VERSION.SDK_INT >= 33 && DeviceRecord.requestFrame(view, width, height, TextureFrameCallback(width, height, token, now, view, texture, dispatch, 0))) {
            return
        }
        if (ColorPreviewRenderer.requestFrame(view, width, height, TextureFrameCallback(width, height, token, now, view, texture, dispatch, 1))) {
            return
        }
        // Fallback: copy the texture's surface into a small bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val surface = Surface(texture)
        try {
            PixelCopy.request(surface, bitmap, ScreenshotCopyListener(width, height, bitmap, token, now, surface, view, texture, dispatch), FrameColorSampler.handler as Handler)
        } catch (_: IllegalArgumentException) {
            // When PixelCopy rejects the request, the bitmap and surface are released here and
            // processing is cleared.
            bitmap.recycle()
            surface.release()
            FrameColorSampler.processing.set(false)
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        FrameColorSampler.reset()
        // The sampler flags are set once per run from the constructor values, before the loop
        // starts.
        FrameColorSampler.active = enabled && visible
        FrameColorSampler.mirrored = fixedSize
        FrameColorSampler.flipped = rotated
        FrameColorSampler.overlayAlpha = rotation
        var previous = timeProvider.value()
        // Both flags are vals, so the loop either never runs or runs until the coroutine is
        // cancelled at delay.
        while (enabled && visible) {
            val current = timeProvider.value()
            if (current != previous) {
                // A changed time value resets the sampler and forgets the last timestamp, so stall
                // detection starts fresh.
                FrameColorSampler.reset()
                lastTimestamp = Long.MIN_VALUE
                previous = current
            }
            val view = viewProvider.value()
            captureFrame(view, current)
            // This runs on every pass, whether or not a capture started.
            frameSink.longValue = SystemClock.elapsedRealtime()
            delay(250L)
        }
    }

}
