/*
 * Works like CameraPreviewSurface, except that setAspectRatio reports the new size through
 * EnhancerUtils.updateViewSize instead of posting it to a renderer. The given Surface is handed
 * out in place of the view's own. Size getters prefer the stored size and ask the view only while
 * the stored value is not positive.
 */
package app.capture3

import android.view.Surface
import app.enhance.EnhancerUtils
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import com.jiangdg.ausbc.widget.IAspectRatio

/**
 * Minimum implementation of com.jiangdg.ausbc.widget.IAspectRatio backed by a plain
 * [AspectRatioTextureView].
 */
class CameraPreviewSurfaceAlt(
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
        if (aspectWidth > 0 && aspectHeight > 0) {
            width = aspectWidth
            height = aspectHeight
        }
        // This call is made even for a non-positive size, which the stored width and height
        // ignore.
        EnhancerUtils.updateViewSize(view, aspectWidth, aspectHeight)
    }
}
