package lifecycle

import app.capture3.UvcEngine
import app.capture3.UvcEngineTask
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.usb.USBMonitor

/**
 * Closes a detached UVC camera and its USB control block once the engine's lifecycle operations
 * have ended. Built by release with the AUSBC client, which is then unregistered and destroyed;
 * built by reinitialize (mode 4) without it, after which the devices are discovered again as on a
 * replug.
 */
class CameraTeardown private constructor(
    private val engine: UvcEngine,
    private val camera: CameraUVC?,
    private val block: USBMonitor.UsbControlBlock?,
    private val client: MultiCameraClient?,
    private val mode: Int,
) : () -> Unit {

    constructor(camera: CameraUVC?, block: USBMonitor.UsbControlBlock?, engine: UvcEngine, mode: Int) :
        this(engine, camera, block, null, mode)

    constructor(engine: UvcEngine, camera: CameraUVC?, block: USBMonitor.UsbControlBlock?, client: MultiCameraClient?) :
        this(engine, camera, block, client, 0)

    override fun invoke() {
        camera?.let { runCatching { it.closeCamera() } }
        block?.let { runCatching { it.close() } }
        client?.let {
            runCatching { it.unRegister() }
            runCatching { it.destroy() }
        }
        if (mode == 4 && !engine.engineReleased) {
            engine.mainHandler.post(UvcEngineTask(engine, 0))
        }
    }
}
