/*
 * Handles raw preview frames from the UVC camera library. When engine.rawPreviewRequested is set
 * and the byte count matches the format, it updates the engine's resolution, timestamps, sample
 * window and frame counters.
 */
package app.capture3

import android.util.Log
import android.util.Size
import com.jiangdg.ausbc.callback.IPreviewDataCallBack

class PreviewFrameListener(private val engine: UvcEngine) : IPreviewDataCallBack {
    override fun onPreviewData(data: ByteArray?, width: Int, height: Int, format: IPreviewDataCallBack.DataFormat) {
        if (!engine.rawPreviewRequested || data == null || width <= 0 || height <= 0) return
        // The size math uses Long. For example, 1920x1080 gives 2,073,600 pixels, so NV21 expects
        // 3,110,400 bytes and RGBA expects 8,294,400. Formats other than NV21 and RGBA are
        // ignored.
        val pixels = width.toLong() * height
        val expectedBytes = when (format) {
            IPreviewDataCallBack.DataFormat.NV21 -> pixels * 3L / 2L
            IPreviewDataCallBack.DataFormat.RGBA -> pixels * 4L
            else -> return
        }
        if (data.size.toLong() != expectedBytes) {
            Log.w("UvcEngine", "[4K] rejecting raw evidence: ${width}x$height $format bytes=${data.size}, expected=$expectedBytes")
            return
        }
        // One timestamp feeds rawFrameTimeNanos, lastFrameTimeNanos and sampleWindow, so all three agree.
        val now = System.nanoTime()
        engine.resolutionFlow.value = Size(width, height)
        engine.rawFrameTimeNanos = now
        engine.lastFrameTimeNanos = now
        engine.sampleWindow.add(now)
        engine.videoFrames.incrementAndGet()
        engine.rawFrames.incrementAndGet()
    }
}
