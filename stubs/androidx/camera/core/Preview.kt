// Stand-in for CameraX's Preview (CameraX is not served): draws each frame to the surface
// provider's view.
package androidx.camera.core

import android.graphics.Bitmap

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onFrame(frame: Bitmap)
    }

    private var provider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        this.provider = provider
    }

    override fun onFrame(frame: Bitmap, rotationDegrees: Int) {
        provider?.onFrame(frame)
    }

    class Builder {
        fun build() = Preview()
    }
}
