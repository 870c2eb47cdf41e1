// Stand-in for CameraX's UseCase (CameraX is not served): a consumer of the phone camera's
// frames. The stand-in camera hands each generated frame to every bound use case.
package androidx.camera.core

import android.graphics.Bitmap

abstract class UseCase {
    internal abstract fun onFrame(frame: Bitmap, rotationDegrees: Int)
}
