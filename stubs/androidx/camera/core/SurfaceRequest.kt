// Stand-in for CameraX's SurfaceRequest (CameraX is not served): a consumer's request for a
// Surface of a given resolution, answered once, either with a Surface or with a refusal.
package androidx.camera.core

import android.util.Size
import android.view.Surface

class SurfaceRequest(val resolution: Size) {
    /** The provided Surface; null until one is provided or after a refusal. */
    @Volatile var surface: Surface? = null
        private set
    private var answered = false

    /** Hands [surface] to the requester; false when the request was already answered. */
    @Synchronized
    fun provideSurface(surface: Surface): Boolean {
        if (answered) return false
        answered = true
        this.surface = surface
        return true
    }

    /** Declines the request; false when it was already answered. */
    @Synchronized
    fun willNotProvideSurface(): Boolean {
        if (answered) return false
        answered = true
        return true
    }
}
