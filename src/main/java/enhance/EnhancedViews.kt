package enhance

import android.view.TextureView

/**
 * Plain stand-in for the GLES3 enhancement bridge that a preview TextureView is attached to
 * (the GL renderer is not part of this build). No bridge surface is made, so attaching hands
 * over to the direct preview fallback.
 */
object EnhancedViews {
    fun attach(view: TextureView, width: Int, height: Int, onSurface: (Any?) -> Any?, onFailure: Function0<*>) {
        onFailure.invoke()
    }
}
