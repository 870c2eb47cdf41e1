// Stand-in for CameraX's ImageProxy (CameraX is not served): one generated frame. The stand-in
// camera has no hardware buffer, so [image] is null and the pixels come from [toBitmap].
package androidx.camera.core

import android.graphics.Bitmap
import android.media.Image

class ImageProxy internal constructor(private val frame: Bitmap, rotation: Int) : AutoCloseable {
    val image: Image? = null
    val width: Int get() = frame.width
    val height: Int get() = frame.height
    val imageInfo: ImageInfo = object : ImageInfo {
        override val rotationDegrees = rotation
        override val timestamp = System.nanoTime()
    }

    fun toBitmap(): Bitmap = frame

    override fun close() {}
}
