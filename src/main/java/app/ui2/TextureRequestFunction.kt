/*
 * Wraps a FrameColorSampler.isTextureCurrent call for a given view, texture and dispatch so it can
 * run later as a no-argument function, returning the call's result as Any.
 */
package app.ui2

import android.graphics.SurfaceTexture
import android.view.TextureView
import app.capture.TaskDispatch

class TextureRequestFunction(val view: TextureView, val texture: SurfaceTexture, val callback: TaskDispatch, val variant: Int) : () -> Any {
    override fun invoke(): Any {
        when (variant) {
            0 -> return FrameColorSampler.isTextureCurrent(view, texture, callback)
            1 -> return FrameColorSampler.isTextureCurrent(view, texture, callback)
            else -> return FrameColorSampler.isTextureCurrent(view, texture, callback)
        }
    }
}
