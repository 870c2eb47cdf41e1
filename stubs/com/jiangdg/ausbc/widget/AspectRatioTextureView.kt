// Stand-in for AndroidUSBCamera's preview TextureView (library not served): keeps the requested
// aspect ratio when measured.
package com.jiangdg.ausbc.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

open class AspectRatioTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextureView(context, attrs), IAspectRatio {
    private var aspectRatio = -1.0

    override fun setAspectRatio(width: Int, height: Int) {
        val ratio = if (width > 0 && height > 0) width.toDouble() / height else -1.0
        if (ratio != aspectRatio) {
            aspectRatio = ratio
            post { requestLayout() }
        }
    }

    override fun getSurfaceWidth(): Int = width

    override fun getSurfaceHeight(): Int = height

    override fun getSurface(): Surface? = surfaceTexture?.let { Surface(it) }

    override fun postUITask(task: () -> Unit) {
        post { task() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio <= 0) return
        var w = measuredWidth
        var h = measuredHeight
        if (w <= 0 || h <= 0) return
        if (w > h * aspectRatio) w = (h * aspectRatio).toInt() else h = (w / aspectRatio).toInt()
        setMeasuredDimension(w, h)
    }
}
