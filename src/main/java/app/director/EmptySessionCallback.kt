/*
 * Session callback that ignores both outcomes, for configurations built only to query support.
 */
package app.director

import android.hardware.camera2.CameraCaptureSession

class EmptySessionCallback : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) = Unit

    override fun onConfigureFailed(session: CameraCaptureSession) = Unit
}
