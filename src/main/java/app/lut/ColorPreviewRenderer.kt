package app.lut

import android.view.TextureView
import java.util.WeakHashMap

/**
 * The GLES preview renderer used below API 33, where views have no RenderEffect: it draws the
 * LUT, CAS and FXAA itself. Its settings are shared by every renderer.
 */
class ColorPreviewRenderer {
    companion object {
        /** The renderer bound to each preview view. */
        @JvmField
        val instances = WeakHashMap<TextureView, ColorPreviewRenderer>()

        /** The LUT every renderer draws, or null for none. */
        @Volatile
        @JvmStatic
        var sharedEffect: LutStyle? = null

        @Volatile
        @JvmStatic
        var casSharpness = 0f

        @Volatile
        @JvmStatic
        var fxaaEnabled = false

        /** True when a GLES renderer is bound to a view, so the legacy path can draw effects. */
        @JvmStatic
        fun isSupported(): Boolean = synchronized(instances) { instances.isNotEmpty() }

        /** Sets the LUT the renderers draw; null removes it. */
        @JvmStatic
        fun setLutStyle(style: LutStyle?) {
            sharedEffect = style
        }
    }
}
