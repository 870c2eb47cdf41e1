/*
 * Connects a TextureView's surface lifecycle to a PreviewRenderer. Each new SurfaceTexture is
 * wrapped in a Surface, which is posted to the renderer's handler thread and kept in the surface
 * field until destruction. At that point it is handed back for detaching or released here.
 */
package app.ui2

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import app.camera.PreviewRenderer

class CameraTextureListener(val renderer: PreviewRenderer) : TextureView.SurfaceTextureListener {
    var surface: Surface? = null

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        val surface = Surface(texture)
        if (!renderer.isReleased) {
            // Skipped once the renderer is released, though the new Surface is still kept in the
            // field.
            renderer.requireHandler().post { renderer.updateSurface(surface, width, height) }
        }
        this.surface = surface
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        val surface = this.surface
        if (surface != null) {
            // Hand the surface to the render thread; release it here if that is not possible.
            val handler = renderer.handler
            if (handler == null || !handler.post { renderer.detachSurface(surface) }) {
                surface.release()
            }
        }
        this.surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        val surface = this.surface
        if (renderer.isReleased) {
            return
        }
        renderer.requireHandler().post { renderer.updateSurface(surface, width, height) }
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }
}
