package app.capture3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.media.ImageReader
import java.io.ByteArrayOutputStream

/**
 * Keeps the latest ImageReader frame of [capture] as a bitmap, at most one every frameTimeoutMs,
 * for captureFrame and the raw frame state.
 */
internal class SnapshotImageListener(private val capture: Camera2UvcCapture) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        val image = reader.acquireLatestImage() ?: return
        try {
            // Every frame goes to the director's listener; the snapshot below is throttled.
            capture.frameListener?.onFrame(toNv21(image), image.width, image.height) {}
            val now = System.nanoTime()
            if (now - capture.snapshotNanos < capture.frameTimeoutMs * 1_000_000L) return
            capture.snapshotNanos = now
            val bitmap = toBitmap(image) ?: return
            synchronized(capture.frameLock) {
                capture.latestFrame = bitmap
            }
            capture.rawFrameFlow.value = bitmap
        } finally {
            image.close()
        }
    }

    /** YUV_420_888 to NV21, then through JPEG to a bitmap. */
    private fun toBitmap(image: Image): Bitmap? {
        val width = image.width
        val height = image.height
        val nv21 = toNv21(image)
        val out = ByteArrayOutputStream()
        if (!YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, out)) {
            return null
        }
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun toNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        val nv21 = ByteArray(width * height * 3 / 2)
        val y = image.planes[0]
        var pos = 0
        for (row in 0 until height) {
            val buffer = y.buffer
            for (col in 0 until width) {
                nv21[pos++] = buffer.get(row * y.rowStride + col * y.pixelStride)
            }
        }
        val u = image.planes[1]
        val v = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[pos++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                nv21[pos++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
        return nv21
    }
}
