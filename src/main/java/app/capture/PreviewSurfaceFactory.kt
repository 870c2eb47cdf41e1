/*
 * Builds a preview SurfaceView and registers a SurfaceReadyCallback on its holder, passing along
 * the optional surface-ready listener, which may be null.
 */
package app.capture

import android.content.Context
import android.view.Surface
import android.view.SurfaceView
import app.capture.ui.SurfaceReadyCallback

object PreviewSurfaceFactory {
    fun create(context: Context, onSurfaceReady: ((Surface) -> Unit)?): SurfaceView =
        SurfaceView(context).apply {
            holder.addCallback(SurfaceReadyCallback(onSurfaceReady))
        }
}
