// Stand-in for CameraX's PreviewView (CameraX is not served): shows the preview frames.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    enum class ImplementationMode { PERFORMANCE, COMPATIBLE }

    enum class ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }

    private val imageView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    /**
     * This stub ignores the mode, while CameraX uses it to choose between a SurfaceView and a
     * TextureView.
     */
    fun setImplementationMode(mode: ImplementationMode) {}

    fun setScaleType(type: ScaleType) {
        imageView.scaleType = when (type) {
            ScaleType.FILL_START, ScaleType.FILL_CENTER, ScaleType.FILL_END -> ImageView.ScaleType.CENTER_CROP
            ScaleType.FIT_START -> ImageView.ScaleType.FIT_START
            ScaleType.FIT_CENTER -> ImageView.ScaleType.FIT_CENTER
            ScaleType.FIT_END -> ImageView.ScaleType.FIT_END
        }
    }

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { frame: Bitmap ->
        post { imageView.setImageBitmap(frame) }
    }
}
