package app.enhance

import android.os.Handler
import android.view.TextureView
import java.util.Collections
import java.util.WeakHashMap

/**
 * Plain stand-in for the GLES3 enhancement bridge of one preview TextureView (the GL renderer is
 * not part of this build): it holds the view's frame planner and the handler of its render
 * thread. [registry] lists the views whose frames go through a bridge; none is created here, so
 * the preview takes the RenderEffect path.
 */
class DeviceBridge(val planner: PostProcessPlanner, val handler: Handler) {
    /** The applied profile, handed over on the render thread. */
    @Volatile
    var profile: UpscalerProfile = planner.settings
        private set

    /**
     * Runs on the render thread after a session reset, once the planner has started its new
     * generation: the GL targets and history of the old one are dropped. The stand-in holds none.
     */
    fun invalidate() {
        profile = planner.settings
    }

    /** Runs on the render thread when a new profile has been applied. */
    fun profileChanged(next: UpscalerProfile) {
        profile = next
    }

    companion object {
        val registry: MutableMap<TextureView, DeviceBridge> = Collections.synchronizedMap(WeakHashMap())
    }
}
