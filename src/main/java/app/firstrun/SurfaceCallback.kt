/*
 * Forwards a Surface delivered by the helper or enhancer, but only while the view is available and
 * still bound to its original texture. Unlike SurfaceAttachAction, it does not store the surface
 * in the shared holder.
 */
package app.firstrun

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

class SurfaceCallback(
    private val view: TextureView,
    private val texture: SurfaceTexture,
    private val callback: (Surface?) -> Unit,
    private val mode: Int
) : (Surface) -> Unit {
    override fun invoke(surface: Surface) {
        when (mode) {
            0 -> {
                if (view.isAvailable && view.surfaceTexture === texture) {
                    callback(surface)
                }
            }
            else -> {
                if (view.isAvailable && view.surfaceTexture === texture) {
                    callback(surface)
                }
            }
        }
    }
}
