/*
 * Hands the holder's surface to an optional action when the surface is created; size changes and
 * destruction are ignored.
 */
package app.capture.ui

import android.view.Surface
import android.view.SurfaceHolder

class SurfaceReadyCallback(
    private val surfaceReadyAction: ((Surface) -> Unit)?
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReadyAction?.invoke(holder.surface)
    }
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
