/*
 * Handles USB broadcasts for a UsbScanner, reading and changing its state directly. Mode 0 only
 * relays the permission action to the scanner's usbReceiver, while any other mode handles
 * permission results, attaches and detaches itself. Every path first requires the identity store's
 * state to accept. Past that, permission results need a held discovery epoch and a matching token,
 * and attach and detach need a non-null peekCount. Attach and detach work through delayed posts on
 * the scanner's main handler, so a detach waiting four seconds is cancelled if a re-attach arrives
 * first.
 */
package app.capture3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log

internal class UsbEventReceiver(
    private val owner: UsbScanner,
    private val mode: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (mode) {
            0 -> {
                // Forwards permission results to the main USB receiver.
                if (owner.identityStore.state.get().accepts &&
                    intent.action == "com.example.capturestudio.USB_PERMISSION"
                ) {
                    owner.usbReceiver.onReceive(context, intent)
                }
            }
            else -> {
                // Returning before the action switch drops every broadcast, attach and detach
                // included, while the store does not accept.
                if (!owner.identityStore.state.get().accepts) return

                when (intent.action) {
                    "com.example.capturestudio.USB_PERMISSION" -> {
                        // Ignore results from an earlier discovery epoch or an older permission request.
                        val epoch = intent.getLongExtra(
                            "com.example.capturestudio.extra.USB_DISCOVERY_EPOCH",
                            Long.MIN_VALUE,
                        )
                        // A missing extra reads as Long.MIN_VALUE, which is the same value
                        // lastScanTime holds after a result has been consumed.
                        val token = intent.getLongExtra(
                            "com.example.capturestudio.extra.USB_PERMISSION_TOKEN",
                            Long.MIN_VALUE,
                        )
                        // Both checks must pass: the store must still hold the epoch, and the
                        // token must equal lastScanTime; for example, token 42 against
                        // lastScanTime 57 is logged and dropped.
                        if (!owner.identityStore.isHolding(epoch) || token != owner.lastScanTime) {
                            Log.i("JdUsbMon", "Ignoring stale USB permission result for epoch=$epoch token=$token")
                            return
                        }
                        // Resetting lastScanTime before the result is read means a repeat delivery
                        // carrying token 42 now fails the token check.
                        owner.scanned = false
                        owner.lastScanTime = Long.MIN_VALUE

                        // Android 13 and later use the typed getParcelableExtra, and earlier
                        // versions fall back to the deprecated untyped call.
                        val device =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                            }
                        // Without the extra, the result counts as denied.
                        val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                        Log.w("JdUsbMon", ">>> USB_PERMISSION result: device=${device?.deviceName}, granted=$granted")

                        val scanState = owner.scanState
                        val connected = owner.connectedFlow
                        // A grant counts only with a device, so a granted result without one takes
                        // the denied branch. The device is stored in permissionRequest, which the
                        // detach branch compares against, and is then passed to stateCallback if
                        // one is set.
                        if (granted && device != null) {
                            connected.value = true
                            scanState.value = PermissionState.GRANTED
                            owner.permissionRequest.value = device
                            owner.stateCallback?.invoke(device)
                        } else {
                            Log.w("JdUsbMon", "USB permission DENIED for: ${device?.deviceName}")
                            connected.value = false
                            scanState.value = PermissionState.DENIED
                        }
                    }
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                        // Attach broadcasts are ignored while no discovery epoch is active.

                        val token = owner.identityStore.peekCount() ?: return
                        Log.w("JdUsbMon", ">>> USB_DEVICE_ATTACHED broadcast received")
                        // Cancel any pending detach — this may be a transient USB reset, not a real disconnect.
                        if (owner.device != null) {
                            // The detach branch sets device together with pendingAttempt, so a
                            // non-null device here marks a detach still waiting on the main
                            // handler.
                            owner.pendingAttempt?.let(owner.mainHandler::removeCallbacks)
                            owner.pendingAttempt = null
                            owner.device = null
                            Log.w(
                                "JdUsbMon",
                                "\u2605 Cancelled pending detach \u2014 device reappeared (transient USB reset)",
                            )
                        }
                        // initCamera runs 500 ms later with the count peeked on arrival, whether
                        // or not a detach was cancelled.
                        owner.mainHandler.postDelayed({ owner.initCamera(token) }, 500)
                    }
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        // Detach broadcasts are ignored while no discovery epoch is active.

                        val token = owner.identityStore.peekCount() ?: return
                        val device =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                            }
                        Log.w("JdUsbMon", ">>> USB_DEVICE_DETACHED: ${device?.deviceName}")

                        // Only stop if the detached device is the one we're currently streaming
                        if (device != null) {
                            // A detach intent without a device skips this comparison and goes
                            // straight to the delayed handling. Otherwise ids are compared:
                            // detaching device 1003 while permissionRequest holds 1002 only
                            // schedules a rescan and leaves any pending detach posted.
                            val currentDevice = owner.permissionRequest.value
                            if (currentDevice == null || device.deviceId != currentDevice.deviceId) {
                                Log.w("JdUsbMon", "Detached device is not current device, scanning...")
                                owner.scheduleScan(token)
                                return
                            }
                        }
                        // Delay so that a quick re-attach can cancel the detach handling
                        owner.device = device
                        // Removing the earlier retry first keeps at most one delayed retry posted,
                        // so a second detach within four seconds restarts the wait.
                        owner.pendingAttempt?.let(owner.mainHandler::removeCallbacks)
                        owner.pendingAttempt = Runnable { owner.retry(token) }
                        // The same Runnable stays in pendingAttempt so the attach branch can hand
                        // it to removeCallbacks.
                        owner.mainHandler.postDelayed(owner.pendingAttempt!!, 4000L)
                        Log.w("JdUsbMon", "Scheduled delayed detach handling (4s)")
                    }
                }
            }
        }
    }
}
