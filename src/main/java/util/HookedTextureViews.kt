package util

import android.graphics.Bitmap
import android.view.TextureView
import app.lut.ColorPreviewRenderer

/**
 * Plain stand-in for the color bridge that hooks a preview TextureView below API 33 (its GL
 * renderer is not part of this build). No bridge surface is made, so installing hands over to
 * the original-preview fallback, and frames are read straight from the view.
 */
object HookedTextureViews {
    fun install(view: TextureView, onSurface: (Any?) -> Any?, onFailure: Function0<*>) {
        onFailure.invoke()
    }

    /** Drops the color bridge hooked on [view] once its surface is destroyed. */
    fun releaseTexture(view: TextureView) {
        synchronized(ColorPreviewRenderer.instances) { ColorPreviewRenderer.instances.remove(view) }
    }

    fun copyFrame(view: TextureView, dst: Bitmap): Boolean {
        if (!view.isAvailable) return false
        view.getBitmap(dst)
        return true
    }
}
