/*
 * Adapts an AspectRatioTextureView to IAspectRatio but hands the camera library a given Surface
 * rather than the view's own. setAspectRatio resizes the view, remembers a positive size, and
 * posts that size to the ColorPreviewRenderer registered for this view, if there is one.
 */
package app.capture3

import android.view.Surface
import app.lut.ColorPreviewRenderer
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import com.jiangdg.ausbc.widget.IAspectRatio

/**
 * Minimum implementation of com.jiangdg.ausbc.widget.IAspectRatio backed by a plain
 * [AspectRatioTextureView].
 */
class CameraPreviewSurface(
    private val view: AspectRatioTextureView,
    request: CameraRequest,
    private val surface: Surface
) : IAspectRatio {

    private var width = request.previewWidth
    private var height = request.previewHeight

    override fun getSurface(): Surface = surface

    override fun getSurfaceWidth(): Int =
        if (width > 0) width else view.getSurfaceWidth()

    override fun getSurfaceHeight(): Int =
        if (height > 0) height else view.getSurfaceHeight()

    override fun postUITask(task: () -> Unit) {
        view.postUITask(task)
    }

    override fun setAspectRatio(aspectWidth: Int, aspectHeight: Int) {
        view.setAspectRatio(aspectWidth, aspectHeight)
        // A zero or negative size keeps the last stored one, so once a positive size is stored the
        // getters stop asking the view; e.g. (0, 0) after (1280, 720) still reports 1280x720.
        if (aspectWidth > 0 && aspectHeight > 0) {
            width = aspectWidth
            height = aspectHeight
        }
        // Let the renderer registered for this view pick up the new size on its own thread
        val renderer = ColorPreviewRenderer.instances.get(view)
        if (renderer != null) {
            renderer.handler.post { renderer.resizeInput(aspectWidth, aspectHeight) }
        }
    }
}
