// Stand-in for CameraX's DualSurfaceProcessor (CameraX is not served; its GL renderer is not
// rebuilt): gives each camera's input request a SurfaceTexture-backed Surface and keeps the
// outputs until release, when it closes them and frees the textures.
package androidx.camera.core.processing.concurrent

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest

class DualSurfaceProcessor {
    private val textures = ArrayList<SurfaceTexture>()
    private val outputs = ArrayList<SurfaceOutput>()
    private var released = false

    @Synchronized
    fun onInputSurface(surfaceRequest: SurfaceRequest) {
        if (released) {
            surfaceRequest.willNotProvideSurface()
            return
        }
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(surfaceRequest.resolution.width, surfaceRequest.resolution.height)
        if (surfaceRequest.provideSurface(Surface(texture))) textures.add(texture) else texture.release()
    }

    @Synchronized
    fun onOutputSurface(surfaceOutput: SurfaceOutput) {
        if (released) surfaceOutput.close() else outputs.add(surfaceOutput)
    }

    @Synchronized
    fun release() {
        released = true
        outputs.forEach { it.close() }
        outputs.clear()
        textures.forEach { it.release() }
        textures.clear()
    }
}
