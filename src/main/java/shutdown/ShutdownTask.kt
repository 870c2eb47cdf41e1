package shutdown

import app.capture3.ShutdownCallback
import app.capture3.UvcEngine
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.usb.USBMonitor

/**
 * Shuts the detached camera, its control block and the AUSBC client down on the discovery
 * thread, then tells the callback, whether or not a step failed.
 */
class ShutdownTask(
    private val engine: UvcEngine,
    private val callback: ShutdownCallback?,
    private val camera: CameraUVC?,
    private val block: USBMonitor.UsbControlBlock?,
    private val client: MultiCameraClient?,
) : Runnable {
    override fun run() {
        try {
            camera?.let { runCatching { it.closeCamera() } }
            block?.let { runCatching { it.close() } }
            client?.let {
                runCatching { it.unRegister() }
                runCatching { it.destroy() }
            }
        } finally {
            callback?.onShutdown()
        }
    }
}
