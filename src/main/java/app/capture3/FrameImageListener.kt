/*
 * Routes ImageReader frames by mode: 0 serves a Camera2UvcCapture, and any other value serves an
 * AuxCamera. Mode 0 passes the latest image to the color sampler and to the optional frame
 * processor, each with a CameraReadyCheck tagged with the session counter. It caches the image at
 * most once per waitTimeoutMillis and then always closes it. Other modes skip the frame when
 * acquiring the image throws.
 */
package app.capture3

import android.content.Context
import android.media.ImageReader
import android.view.WindowManager
import app.director.AuxCamera

class FrameImageListener(private val `_target`: Any, private val `_mode`: Int) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        when (`_mode`) {
            0 -> {
    val capture = `_target` as Camera2UvcCapture
    val img = reader.acquireLatestImage() ?: return
    val token = capture.sessionCounter.get()
    try {
        val sem = app.ui2.FrameColorSampler.instance
        sem.processImage(img, reader, CameraReadyCheck(capture, token, reader, 0))
        capture.frameProcessor?.invoke(img, CameraReadyCheck(capture, token, reader, 1))
        val now = System.currentTimeMillis()
        if (now - capture.pendingNanos >= capture.waitTimeoutMillis) {
            capture.pendingNanos = now
            capture.cacheFrame(img)
        }
    } finally {
        img.close()
    }
            }
            else -> {
    val aux = `_target` as AuxCamera
    val img = try {
        reader.acquireLatestImage()
    } catch (_: Throwable) {
        null
    } ?: return
    img.use { im ->
        if (!aux.closed.get() && aux.isActive()) {
            val wm = aux.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val rot = wm.defaultDisplay.rotation * 90
            // The orientation is the sensor orientation plus the display rotation for a front
            // camera, or minus it for a back camera, kept within 0..359. For example, sensor 270
            // on a back camera with rotation 90 gives 180.
            aux.listener.onFrame(
                im,
                (aux.cameraInfo.sensorOrientation + (if (aux.cameraInfo.front) rot else -rot) + 360) % 360,
                aux.cameraInfo.front
            )
        }
    }
            }
        }
    }
}
