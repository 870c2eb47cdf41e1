package app.capture

import android.app.Application
import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UsbMonitor(val context: Application) {

    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Started at construction, so scanHandler has a live looper. Scans posted here run off the
     * main thread, one at a time.
     */
    val scanThread = HandlerThread("JdUsbScan").apply { start() }
    val scanHandler = Handler(scanThread.looper)

    val _devices = MutableStateFlow<List<CaptureDeviceInfo>>(emptyList())
    val devices: StateFlow<List<CaptureDeviceInfo>> = _devices.asStateFlow()
    val _permissionGranted = MutableStateFlow(false)
    val permissionGranted: StateFlow<Boolean> = _permissionGranted.asStateFlow()
    val _currentDevice = MutableStateFlow<UsbDevice?>(null)
    val _pendingDevice = MutableStateFlow<UsbDevice?>(null)
    val pendingDevice: StateFlow<UsbDevice?> = _pendingDevice.asStateFlow()
    val _deviceInfo = MutableStateFlow<DeviceProfile?>(null)
    val deviceInfo: StateFlow<DeviceProfile?> = _deviceInfo.asStateFlow()
    var lastDeviceId: Int = -1
    /** When the last permission request went out (ms); with lastDeviceId it debounces repeated requests. */
    var lastRequestTime = 0L
    /** Summary of the last scanned device profile; null once no UVC device is found. */
    val latestProfileSummary = MutableStateFlow<String?>(null)

    // True when a USB permission dialog is in-flight
    var permissionPending = false
    var onDeviceReady: ((UsbDevice) -> Any?)? = null
        set(value) { field = value }
    /** Invoked once a detach is confirmed after the 4 s delay. */
    var scanner: (() -> Any?)? = null
    /** Invoked on every attach broadcast. */
    var onAttached: (() -> Unit)? = null
    /** Broadcasts and delayed detaches are handled only while the owner keeps the monitor active. */
    var isActive: Boolean
        get() = scanning
        set(value) { scanning = value }
    /** Set when the UVC (AUSBC) engine was started early, so it handles the USB permission. */
    @Volatile var uvcPreferred = false

    // Device from the last detach broadcast; its handling is delayed by 4s so that
    // a re-attach within this window cancels it (transient USB reset, not a real disconnect).
    var pendingDetachDevice: UsbDevice? = null
    @Volatile var scanning = false
    var detachPending = false
    var lastEventTime = 0L

    /**
     * One shared instance, because removeCallbacks matches by identity. A new UsbRunnable here
     * would never be cancelled.
     */
    val scanRunnable = UsbRunnable(this, 2)

    val _permissionState = MutableStateFlow(PermissionState.NONE)
    val permissionState: StateFlow<PermissionState> = _permissionState.asStateFlow()
    /** True while a device scan runs on scanThread. */
    val _scanState = MutableStateFlow(false)
    val scanState: StateFlow<Boolean> = _scanState.asStateFlow()
    val usbReceiver = UsbEventReceiver(this)

    /** Decides on the main thread whether a deferred detach is real (see DelayedDetachTask). */
    fun onDeviceCheck(deviceReappeared: Boolean, uvcStillPresent: Boolean, device: UsbDevice) {
        DelayedDetachTask(this, deviceReappeared, uvcStillPresent, device).run()
    }

    /**
     * Each call posts a fresh runnable, so repeated calls queue repeated scans on scanThread.
     */
    fun scanDevices() {
        scanHandler.post(UsbRunnable(this, 1))
    }

    companion object {
        const val TAG = "JdUsbMon"
        const val ACTION_USB_PERMISSION = "com.brariria.capturestudio.USB_PERMISSION"

        /**
         * Matches on the device class or any interface's class. Only if neither is video does the
         * fixed vendor and product id pair decide.
         */
        fun isVideoDevice(device: UsbDevice): Boolean {
            if (device.deviceClass == UsbConstants.USB_CLASS_VIDEO) return true
            for (i in 0 until device.interfaceCount) {
                if (device.getInterface(i).interfaceClass == UsbConstants.USB_CLASS_VIDEO) return true
            }
            // A capture device that reports no video class, matched by vendor and product id
            return device.vendorId == 21325 &&
                    device.productId == 8497
        }
    }
}
