/*
 * Wraps the texture in a new Surface only when the view is available, passes it to the optional
 * callback and then stores it on the holder. Mode 0 also registers the surface-to-texture pair in
 * Camera2UvcCapture.previewTextures before the callback runs.
 */
package app.ui2

import android.graphics.SurfaceTexture
import android.view.Surface
import app.capture3.Camera2UvcCapture

internal class SurfaceTextureCallback(
    private val mode: Int,
    private val textureView: CameraPreviewView,
    private val holder: PreviewSurfaceListener,
    private val texture: SurfaceTexture,
    private val callback: ((Surface) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (mode == 0) {
            if (textureView.isAvailable) {
                val surface = Surface(texture)
                Camera2UvcCapture.previewTextures[surface] = texture
                callback?.invoke(surface)
                holder.surface = surface
            }
        } else if (textureView.isAvailable) {
            val surface = Surface(texture)
            callback?.invoke(surface)
            holder.surface = surface
        }
    }
}
