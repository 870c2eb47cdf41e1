/*
 * Reacts to the device opening or failing: an open after close or deactivation is closed at once,
 * and a good open is stored and handed to a worker task, closed again if the quit worker refuses
 * the post. A disconnect or error closes the device and then the owner.
 */
package app.director

import android.hardware.camera2.CameraDevice
import android.media.ImageReader
import app.runner.TaskRunner

class CameraDeviceCallback(
    private val owner: AuxCamera,
    private val reader: ImageReader
) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        if (owner.closed.get() || !owner.isActive()) {
            camera.close()
            return
        }
        owner.cameraDevice = camera
        if (!owner.handler.post(TaskRunner(owner, camera, reader, 22))) camera.close()
    }

    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        owner.showError(R.string.director_msg_camera_open_failed)
    }

    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        owner.showError(R.string.director_msg_camera_open_failed)
    }
}
