/*
 * Receives AUSBC preview frames for a UvcEngine, but keeps them only while rawPreview is on and
 * the frame's byte count matches its format. For an accepted frame it writes the frame size,
 * timestamps, fence queue entry and counter on the engine. CaptureEngineManager reads these back
 * in getEvidenceSource and getFrameTiming.
 */
package app.capture

import android.util.Log
import android.util.Size
import com.jiangdg.ausbc.callback.IPreviewDataCallBack

/**
 * UvcEngine 内部回调实现
 */
class UvcPreviewCallback(private val uvcEngine: UvcEngine) : IPreviewDataCallBack {
    override fun onPreviewData(data: ByteArray?, width: Int, height: Int, format: IPreviewDataCallBack.DataFormat) {
        if (!uvcEngine.rawPreview || data == null || width <= 0 || height <= 0) return
        // Long arithmetic keeps large frames from overflowing Int. A 3840x2160 NV21 frame must be
        // exactly 12441600 bytes; as RGBA it must be 33177600. Any other format is ignored.
        val pixels = width.toLong() * height
        val expectedSize = when (format) {
            IPreviewDataCallBack.DataFormat.NV21 -> pixels * 3L / 2L
            IPreviewDataCallBack.DataFormat.RGBA -> pixels * 4L
            else -> return
        }
        if (data.size.toLong() != expectedSize) {
            Log.w("UvcEngine", "[4K] rejecting raw evidence: ${width}x$height $format bytes=${data.size}, expected=$expectedSize")
            return
        }
        // One timestamp is shared by every field written for this frame.
        val ts = System.nanoTime()
        uvcEngine._surfaceSize.value = Size(width, height)
        uvcEngine.startNanos = ts
        uvcEngine.lastFrameReceivedAt = ts
        // 记录帧时间并计数
        uvcEngine.fenceQueue.enqueueFalseFrame(ts)
        uvcEngine.dropsCount.incrementAndGet()
    }
}
