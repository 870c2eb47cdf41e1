/*
 * Runnable that settles a USB detach when it runs, and only while owner.scanning is true: it
 * re-scans if the device came back or UVC devices remain, and otherwise clears the owner's device,
 * permission and info state first.
 */
package app.capture

import android.hardware.usb.UsbDevice
import android.util.Log

class DelayedDetachTask (
    val owner: UsbMonitor,
    val deviceReappeared: Boolean,
    val uvcStillPresent: Boolean,
    val device: UsbDevice,
) : Runnable {
    override fun run() {
        if (owner.scanning) {
            // A device that reappeared wins over the UVC check; the state reset below runs only
            // when both flags are false.
            if (deviceReappeared) {
                Log.w("JdUsbMon", "★ Device reappeared without ATTACHED broadcast, re-scanning instead of disconnecting")
                owner.scanDevices()
            } else if (uvcStillPresent) {
                Log.w("JdUsbMon", "★ Original device gone but UVC device(s) still present, re-scanning")
                owner.scanDevices()
            } else {
                Log.d("JdUsbMon", "★ Confirmed device detached after 4s delay: ${device.deviceName}")
                owner._currentDevice.value = null
                owner._permissionGranted.value = false
                owner._permissionState.value = PermissionState.NONE
                owner.permissionPending = false
                owner._deviceInfo.value = null
                owner._pendingDevice.value = null
                // scanner is optional and is skipped when null, but scanDevices still runs.
                owner.scanner?.invoke()
                owner.scanDevices()
            }
        }
    }
}
