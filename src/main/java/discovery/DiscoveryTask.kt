package discovery

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log
import app.capture3.UvcEngine
import com.jiangdg.ausbc.MultiCameraClient

/**
 * Enumerates the USB devices on the discovery thread (mode 6), then, on the main thread, asks
 * for permission for each one while discovery and permission are still allowed, the client and
 * the generation taken at the start still match and no open is in flight.
 */
class DiscoveryTask(
    private val mode: Int,
    private val engine: UvcEngine,
    private val client: MultiCameraClient,
) : Runnable {
    override fun run() {
        val startedForGeneration = engine.discoveryGeneration.get()
        val manager = engine.appContext.getSystemService(Context.USB_SERVICE) as? UsbManager
        if (manager == null) {
            Log.e("UvcEngine", "forceDiscoverDevices: USB service unavailable")
            return
        }
        val discovered: List<UsbDevice> = try {
            manager.deviceList.values.toList()
        } catch (e: Exception) {
            Log.w("UvcEngine", "forceDiscoverDevices: USB enumeration failed: ${e.message}")
            return
        }
        Log.i("UvcEngine", "forceDiscoverDevices: found ${discovered.size} USB device(s) off main thread")
        engine.mainHandler.post {
            if (
                engine.discoveryAllowed &&
                engine.permissionAllowed &&
                engine.cameraClient === client &&
                engine.discoveryGeneration.get() == startedForGeneration &&
                !engine.cameraOpening.get()
            ) {
                discovered.forEach { device ->
                    Log.i(
                        "UvcEngine",
                        "forceDiscoverDevices: requesting ${device.deviceName} vid=${device.vendorId} pid=${device.productId}",
                    )
                    engine.requestUsbPermission(client, device, startedForGeneration)
                }
            }
        }
    }
}
