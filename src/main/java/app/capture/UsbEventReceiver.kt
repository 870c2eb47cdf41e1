/*
 * Reacts to USB attach, detach and permission broadcasts by updating UsbMonitor's shared state and
 * posting work to its main handler. A detach of the current device is not acted on at once: it is
 * stored in pendingDetachDevice and scanRunnable runs 4 s later. An attach within that window
 * removes the runnable and clears the field, so a brief reset is not treated as a disconnect. A
 * permission result clears permissionPending and, when granted, makes the device current and calls
 * onDeviceReady.
 */
package app.capture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import app.capture.UsbMonitor.Companion.ACTION_USB_PERMISSION
import app.capture.UsbMonitor.Companion.TAG

/** Handles USB attach, detach and permission broadcasts for [UsbMonitor]. */
class UsbEventReceiver(private val monitor: UsbMonitor) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Broadcasts that arrive while the monitor is inactive are dropped entirely, including
        // permission results, so permissionPending then stays set.
        if (!monitor.isActive) return
        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                Log.w(TAG, ">>> USB_DEVICE_ATTACHED broadcast received")
                monitor.onAttached?.invoke()
                // Cancel pending detach — device returned from a transient USB reset
                val pendingDevice = monitor.pendingDetachDevice
                if (pendingDevice != null) {
                    monitor.mainHandler.removeCallbacks(monitor.scanRunnable)
                    monitor.pendingDetachDevice = null
                    Log.w(TAG, "★ Cancelled pending detach — device reappeared (transient USB reset)")
                }
                // Every attach, whether or not it cancelled a detach, posts a UsbRunnable with
                // argument 3 half a second later.
                monitor.mainHandler.postDelayed(UsbRunnable(monitor, 3), 500)
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                @Suppress("DEPRECATION")
                val device: UsbDevice? = if (Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                } else {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                }
                Log.w(TAG, ">>> USB_DEVICE_DETACHED: ${device?.deviceName}")
                // Verify the detached device IS the current device; otherwise rescan
                if (device != null) {
                    val current = monitor._currentDevice.value
                    // Example: the current device has id 5 and the detach reports id 7, so a
                    // rescan runs and no deferred detach is scheduled. A null extra skips this
                    // check and still defers.
                    if (current == null || device.deviceId != current.deviceId) {
                        Log.w(TAG, "Detached device is not current device, scanning...")
                        monitor.scanDevices()
                        return
                    }
                }
                // Defer detach handling so that a re-attach within the delay can cancel it
                monitor.pendingDetachDevice = device
                // Removing first keeps at most one pending scanRunnable, so repeated detaches
                // restart the 4 s window instead of stacking.
                monitor.mainHandler.removeCallbacks(monitor.scanRunnable)
                monitor.mainHandler.postDelayed(monitor.scanRunnable, 4000L)
                Log.w(TAG, "Scheduled delayed detach handling (4s)")
            }
            ACTION_USB_PERMISSION -> {
                // Cleared for every result, granted or not, so the dialog-pending debounce in
                // dispatchScanResult no longer blocks a new request.
                monitor.permissionPending = false
                @Suppress("DEPRECATION")
                val device: UsbDevice? = if (Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                } else {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                }
                val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                Log.w(TAG, ">>> USB_PERMISSION result: device=${device?.deviceName}, granted=$granted")
                // A grant that arrives without a device extra is handled as a denial.
                if (granted && device != null) {
                    monitor._permissionGranted.value = true
                    monitor._permissionState.value = PermissionState.GRANTED
                    // Directly trigger onDeviceReady now that permission is granted.
                    monitor._currentDevice.value = device
                    monitor.onDeviceReady?.invoke(device)
                } else {
                    Log.w(TAG, "USB permission DENIED for: ${device?.deviceName}")
                    monitor._permissionGranted.value = false
                    monitor._permissionState.value = PermissionState.DENIED
                }
            }
        }
    }
}
