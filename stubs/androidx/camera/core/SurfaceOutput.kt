// Stand-in for CameraX's SurfaceOutput (CameraX is not served): a Surface that a processor draws
// to, closed by the processor once it stops drawing.
package androidx.camera.core

import android.view.Surface

class SurfaceOutput(val surface: Surface) {
    @Volatile var isClosed = false
        private set

    fun close() {
        isClosed = true
    }
}
