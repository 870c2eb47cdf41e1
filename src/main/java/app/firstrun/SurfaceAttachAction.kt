/*
 * Once an asynchronous attach step finishes, creates a Surface for the texture, stores it in the
 * shared holder and passes it to the callback. It does this only if the view is still available
 * and still bound to that same texture; otherwise it does nothing.
 */
package app.firstrun

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import kotlin.jvm.internal.Ref

class SurfaceAttachAction(
    private val view: TextureView,
    private val texture: SurfaceTexture,
    private val surfaceHolder: Ref.ObjectRef<Surface?>,
    private val callback: (Surface?) -> Unit,
    private val mode: Int
) : () -> Unit {
    /**
     * Mode 0 comes from the pre-API-33 helper path and mode 1 from the enhancer path. Both
     * branches apply the same identity check.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                if (view.isAvailable) {
                    if (view.surfaceTexture === texture) {
                        val surface = Surface(texture)
                        surfaceHolder.element = surface
                        callback(surface)
                    }
                }
            }
            else -> {
                if (view.isAvailable) {
                    if (view.surfaceTexture === texture) {
                        val surface = Surface(texture)
                        surfaceHolder.element = surface
                        callback(surface)
                    }
                }
            }
        }
    }
}
