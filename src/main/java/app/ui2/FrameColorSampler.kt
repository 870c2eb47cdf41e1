/*
 * Turns camera frames from an ImageReader into small ARGB thumbnails of at most 256x144. It takes
 * at most one frame every 250 ms and hands the pixels to a Handler as a FrameLoadTask.
 * processImage checks readiness and then calls acquireFrameToken. That call, under the object's
 * lock, starts a new token when the reader changes and claims the processing flag. Each early exit
 * and each caught failure clears that flag again. After a successful postBitmap the flag is left
 * set. The token and start time travel with the pixels, and the volatile mirror, flip and alpha
 * settings are read when the task is posted.
 */
package app.ui2

import android.graphics.SurfaceTexture
import android.hardware.DataSpace
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.TextureView
import app.capture3.CameraReadyCheck
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object FrameColorSampler {
    @Volatile var active = false
    @Volatile var overlayAlpha = 230
    @Volatile var mirrored = false
    @Volatile var flipped = false
    /**
     * The four counters below are only written inside the synchronized acquireFrameToken and
     * reset.
     */
    var frameToken = 0L
    var lastEmitTime = 0L
    var droppedFrames = 0L
    var sourceStartTime = 0L
    var lastSource: Any? = null
    /**
     * Cleared to null whenever the source reader changes and on reset.
     */
    val pendingFrame = MutableStateFlow<TimedFrame?>(null)
    val frameFlow: StateFlow<TimedFrame?> = pendingFrame.asStateFlow()
    val handler by lazy(DefaultValueProvider(3))
    /**
     * Claimed with compareAndSet, so at most one frame is converted at a time.
     */
    val processing = AtomicBoolean(false)

    @JvmStatic
    fun postBitmap(pixels: IntArray, scaledWidth: Int, scaledHeight: Int, token: Long, startTime: Long, check: () -> Any?) {
        (handler as Handler).post(
            FrameLoadTask(pixels, scaledWidth, scaledHeight, mirrored, overlayAlpha, flipped, token, check, startTime),
        )
    }

    // Reads one unsigned byte of a YUV plane at the given plane coordinates.
    @JvmStatic
    fun readPixel(offsets: ArrayList<Int>, lockedPlanes: Array<Image.Plane>, buffers: ArrayList<ByteBuffer>, planeIndex: Int, x: Int, y: Int): Int {
        val rowStride = lockedPlanes[planeIndex].rowStride
        val pixelStride = lockedPlanes[planeIndex].pixelStride
        // Example: rowStride 640, pixelStride 2, offset 0, x 10, y 3 gives index 1940.
        val index = rowStride * y + offsets[planeIndex] + pixelStride * x
        // A failed bound check throws IllegalArgumentException, which processImage catches and
        // treats as a dropped frame.
        require(rowStride > 0 && pixelStride > 0 && index >= offsets[planeIndex] && index < buffers[planeIndex].limit())
        return buffers[planeIndex].get(index).toInt() and 255
    }

    @JvmStatic
    fun isTextureCurrent(view: TextureView, texture: SurfaceTexture, check: () -> Any?): Boolean {
        // The check result is cast to Boolean, so a check returning anything else throws.
        return view.surfaceTexture === texture && check.invoke() as Boolean
    }

    @Synchronized
    fun acquireFrameToken(k: Any?): Long? {
        if (!active) return null
        val now = SystemClock.elapsedRealtime()
        // An identity change of the source starts a new token and clears the rate limit and
        // counters.
        if (lastSource !== k) {
            lastSource = k
            frameToken++
            lastEmitTime = 0L
            droppedFrames = 0L
            sourceStartTime = now
            pendingFrame.value = null
        }
        // The time test runs first, so the processing flag is only claimed once 250 ms have
        // passed. For example, after an emit at 1000, a frame at 1200 returns null and one at 1260
        // gets the token.
        if (now - lastEmitTime >= 250L && processing.compareAndSet(false, true)) {
            lastEmitTime = now
            return frameToken
        }
        return null
    }

    @Synchronized
    fun reset() {
        // Raising the token separates frames started before the reset from later ones. processing
        // and droppedFrames are left untouched.
        frameToken++
        lastSource = null
        lastEmitTime = 0L
        pendingFrame.value = null
    }

    fun processImage(image: Image, reader: ImageReader, check: CameraReadyCheck) {
        if (!(check.invoke() as Boolean)) return
        val token = acquireFrameToken(reader)
        // Null means the sampler is inactive, the 250 ms has not passed, or a frame is already
        // being converted. The flag was not claimed, so there is nothing to clear.
        if (token == null) {
            return
        }
        val start = SystemClock.elapsedRealtime()
        try {
            val width = image.width
            val height = image.height
            val crop = image.cropRect
            val cropFull = crop.left == 0 && crop.top == 0 && crop.width() == width && crop.height() == height
            // Only uncropped frames with exactly three planes are sampled.
            if (!cropFull || image.planes.size != 3) {
                processing.set(false)
                return
            }
            // Frames are never scaled up. 1920x1080 gives 256x144, and 640x480 gives min(0.4, 0.3)
            // = 0.3, so 192x144.
            val scale = min(1.0, min(256.0 / width, 144.0 / height))
            val scaledW = max(1, (width * scale).toInt())
            val scaledH = max(1, (height * scale).toInt())
            val planes = image.planes
            val buffers = ArrayList<ByteBuffer>(planes.size)
            val offsets = ArrayList<Int>(planes.size)
            for (plane in planes) {
                // The duplicate has its own position and limit, and offsets records where each
                // plane's data starts.
                val buf = plane.buffer.duplicate()
                buffers.add(buf)
                offsets.add(buf.position())
            }
            val rgb = IntArray(scaledW * scaledH)
            // Below API 33 the dataspace checks are all bypassed, so the frame is decoded as
            // limited-range BT.601.
            val dataSpace = if (Build.VERSION.SDK_INT >= 33) image.dataSpace else 0
            // Frames carrying a legacy dataspace value are skipped.
            val spaceKind = if (Build.VERSION.SDK_INT >= 33) dataSpace and 0xFFFF else 0
            if (Build.VERSION.SDK_INT >= 33 && spaceKind != 0) {
                processing.set(false)
                return
            }
            val standard = if (Build.VERSION.SDK_INT >= 33) DataSpace.getStandard(dataSpace) else 0
            val transfer = if (Build.VERSION.SDK_INT >= 33) DataSpace.getTransfer(dataSpace) else 0
            // HDR transfer functions are not sampled.
            if (Build.VERSION.SDK_INT >= 33 && (transfer == 29360128 || transfer == 33554432)) {
                processing.set(false)
                return
            }
            val fullRange = Build.VERSION.SDK_INT >= 33 && DataSpace.getRange(dataSpace) == 134217728
            val bt709 = Build.VERSION.SDK_INT >= 33 && standard == 65536
            // A colour standard outside this set ends the frame without output.
            val allowed = Build.VERSION.SDK_INT < 33 || standard in intArrayOf(0, 65536, 131072, 262144, 196608, 327680)
            if (!allowed) {
                processing.set(false)
                return
            }
            // Samples the frame at the centre of each output cell and converts YUV to ARGB.
            for (dy in 0 until scaledH) {
                for (dx in 0 until scaledW) {
                    // Samples the centre of each cell. With width 1920 and 256 columns, column 0
                    // reads x 3 and column 255 reads x 1916.
                    val sx = min((dx * 2 + 1) * width / (scaledW * 2), width - 1)
                    val sy = min((dy * 2 + 1) * height / (scaledH * 2), height - 1)
                    val y = if (fullRange) readPixel(offsets, planes, buffers, 0, sx, sy).toDouble()
                            else (readPixel(offsets, planes, buffers, 0, sx, sy) - 16) * 255.0 / 219
                    val scale2 = if (fullRange) 1.0 else 255.0 / 224
                    // Chroma is read at half coordinates, so one chroma sample serves each 2x2
                    // block of luma.
                    val cb = (readPixel(offsets, planes, buffers, 1, sx / 2, sy / 2) - 128) * scale2
                    val cr = (readPixel(offsets, planes, buffers, 2, sx / 2, sy / 2) - 128) * scale2
                    // The coefficients are the standard BT.709 or BT.601 YUV-to-RGB ones, and
                    // every channel is rounded and clamped to 0..255.
                    val r = Math.rint(y + (if (bt709) 1.5748 else 1.402) * cr).toInt().coerceIn(0, 255)
                    val g = Math.rint(y - (if (bt709) 0.187324 else 0.344136) * cb - (if (bt709) 0.468124 else 0.714136) * cr).toInt().coerceIn(0, 255)
                    val b = Math.rint(y + (if (bt709) 1.8556 else 1.772) * cb).toInt().coerceIn(0, 255)
                    // Packs the pixel as opaque ARGB with alpha 0xFF.
                    rgb[dy * scaledW + dx] = (r shl 16) or 0xFF000000.toInt() or (g shl 8) or b
                }
            }
            // Returning here leaves processing set after the post.
            postBitmap(rgb, scaledW, scaledH, token, start, check)
            return
        } catch (ignored: IllegalArgumentException) {
        } catch (ignored: IndexOutOfBoundsException) {
        } catch (e: Throwable) {
            // Any other throwable frees the flag before it is rethrown.
            processing.set(false)
            throw e
        }
        processing.set(false)
    }
}
