package app.capture

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import app.common.DeviceScanResult
import app.dispatch.UsbConnectDecision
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

    /** Publishes one USB scan's devices and profiles, then connects, asks permission or waits. */
    fun dispatchScanResult(candidates: DeviceScanResult) {
        val presenter = this
        // Results that arrive after monitoring stopped are ignored.
        if (!presenter.isActive) return

        val devices = candidates.devices
        presenter._devices.value = devices
        Log.w("JdUsbMon", "Candidates: ${devices.size} (UVC matched: ${candidates.videoCount})")

        if (devices.isEmpty()) {
            presenter._deviceInfo.value = null
            presenter.latestProfileSummary.value = null
            Log.w("JdUsbMon", "No UVC devices found, cleared latestProfile (PRO state reset)")
        }

        // Each profile overwrites the previous one, so the last in the list wins.
        for (device in candidates.profiles) {
            presenter._deviceInfo.value = device
            presenter.latestProfileSummary.value = device.summary()
        }

        val alreadyAuthorized = devices.firstOrNull { it.hasPermission }
        val pendingTarget = devices.firstOrNull()
        val ausbcManaged = presenter.uvcPreferred

        // Order matters. An already authorized device wins even when a pending target exists. A
        // permission request is made only when no device is authorized, a target exists and AUSBC
        // does not handle permission.
        val nextState = when {
            alreadyAuthorized != null -> UsbConnectDecision.CONNECT_AUTHORIZED
            pendingTarget == null -> UsbConnectDecision.NO_DEVICE
            ausbcManaged -> UsbConnectDecision.SKIP_AUSBC_MANAGED
            else -> UsbConnectDecision.REQUEST
        }

        when (nextState) {
            UsbConnectDecision.CONNECT_AUTHORIZED -> {
                val authorized = alreadyAuthorized!!
                Log.w("JdUsbMon", "✓ Already authorized: ${authorized.name}")
                presenter._permissionGranted.value = true
                presenter._currentDevice.value = authorized.usbDevice
                presenter.onDeviceReady?.invoke(authorized.usbDevice)
            }
            UsbConnectDecision.REQUEST -> {
                val requestTarget = pendingTarget!!
                Log.w("JdUsbMon", "✗ No authorized device, requesting permission for: ${requestTarget.name}")
                val dev = requestTarget.usbDevice
                val now = System.currentTimeMillis()
                // A denied device may be asked again sooner than one that was never refused.
                val minInterval = if (presenter._permissionState.value == PermissionState.DENIED) 1000L else 2000L
                val deviceKey = dev.deviceId
                val lastDevId = presenter.lastDeviceId
                val lastTime = presenter.lastRequestTime
                val dialogPending = presenter.permissionPending

                // Skips when the same device was asked within minInterval, or while its dialog is
                // still open. For example, after a denial with a request at 0 ms, a retry at 800
                // ms is skipped and one at 1200 ms goes ahead. A different deviceId is never held
                // back.
                if ((deviceKey == lastDevId && now - lastTime < minInterval) || (dialogPending && deviceKey == lastDevId)) {
                    Log.d("JdUsbMon", "Debounce: skip request for ${dev.deviceName} (same device <${minInterval}ms or dialog pending)")
                } else {
                    presenter.lastDeviceId = dev.deviceId
                    presenter._pendingDevice.value = dev
                    presenter.lastRequestTime = now
                    // Marked pending before the request is made, so a dispatch arriving while the
                    // dialog is open is debounced.
                    presenter.permissionPending = true
                    presenter._permissionState.value = PermissionState.REQUESTING

                    // From Android S on, the PendingIntent must be explicitly mutable so the
                    // system can add the device and grant result extras to the broadcast.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                    val intent = Intent("com.brariria.capturestudio.USB_PERMISSION")
                    // An explicit package keeps the permission broadcast inside this app.
                    intent.`package` = presenter.context.packageName
                    // Using deviceId as the request code gives each device its own PendingIntent
                    // instead of one shared slot.
                    val permissionIntent = PendingIntent.getBroadcast(presenter.context, dev.deviceId, intent, flags)

                    Log.i("JdUsbMon", ">>> Calling usbManager.requestPermission(${dev.deviceName}, id=${dev.deviceId})")
                    presenter.usbManager.requestPermission(dev, permissionIntent)
                }
            }
            UsbConnectDecision.SKIP_AUSBC_MANAGED -> {
                Log.w("JdUsbMon", "✗ No authorized device, but AUSBC manages permission — skipping UsbDeviceMonitor request")
            }
            UsbConnectDecision.NO_DEVICE -> {
                Log.w("JdUsbMon", "✗ No USB devices found")
            }
        }
    }

    /** Checks on the scan thread whether [device] is still attached; the result goes to onDeviceCheck. */
    fun checkDeviceStillConnected(device: UsbDevice) {
        val presenter = this
        val usbDevices = presenter.usbManager.deviceList.values.toList()
        // Also matches on vendor and product ID, so a device that was re-enumerated with a new
        // deviceId still counts as connected.
        val targetStillConnected = usbDevices.any { candidate ->
            candidate.deviceId == device.deviceId || (candidate.vendorId == device.vendorId && candidate.productId == device.productId)
        }
        val anyProbeCandidate = usbDevices.any { candidate -> UsbMonitor.isVideoDevice(candidate) }
        // The result is handled on the main thread. The device list itself is read on the calling
        // thread.
        presenter.mainHandler.post { presenter.onDeviceCheck(targetStillConnected, anyProbeCandidate, device) }
    }
}
