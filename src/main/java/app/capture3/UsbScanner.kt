/*
 * Tracks USB devices by registering receivers for attach, detach and a private permission intent,
 * then posting UsbScanTask runs. The first run goes to the main thread after 300 ms, and later
 * runs go to a dedicated HandlerThread. identityStore gates setup: registerReceivers proceeds only
 * when acquire returns a value, and reset unregisters only when release returns true. Callers read
 * results through read-only StateFlows backed by internal MutableStateFlows, which the receivers
 * and tasks built with this instance can reach. clearState calls reset and then empties every
 * flow.
 */
package app.capture3

import a3.c0_2
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.core.content.edit
import app.capture.StudioLambda
import app.capture.ViewModelActions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.android.X6_2

class UsbScanner(private val application: Application) {
    /**
     * The as? cast yields null instead of throwing when the service is missing or has another
     * type.
     */
    private val usbManager = application.getSystemService(Context.USB_SERVICE) as? UsbManager
    internal val mainHandler = Handler(Looper.getMainLooper())
    private val scanThread = HandlerThread("JdUsbScan").also(HandlerThread::start)
    private val scanHandler = Handler(scanThread.looper)
    private val prefs = application.getSharedPreferences("brariria_usb_permission_identity", Context.MODE_PRIVATE)
    /**
     * Starts from the saved last_token, defaulting to 0. The callback removes the key for identity
     * 0 and stores any other value.
     */
    private val tokenStore = c0_2(prefs.getLong("last_token", 0L), { identity ->
        prefs.edit { if (identity == 0L) remove("last_token") else putLong("last_token", identity) }
    })
    internal val identityStore = LockedCounter(1)

    private val devicesFlow = MutableStateFlow<List<UsbDeviceNode>>(emptyList())
    internal val connectedFlow = MutableStateFlow(false)
    internal val scanState = MutableStateFlow(PermissionState.NONE)

    val devices = devicesFlow.asStateFlow()
    val connected = connectedFlow.asStateFlow()
    internal val permissionRequest = MutableStateFlow<PermissionRequest?>(null)
    private val selectedDevice = MutableStateFlow<DeviceSelection?>(null)
    private val pendingRequest = MutableStateFlow<PermissionRequest?>(null)

    val permissionRequestFlow = permissionRequest.asStateFlow()
    val selectedDeviceFlow = selectedDevice.asStateFlow()
    val pendingRequestFlow = pendingRequest.asStateFlow()
    val scanStateFlow = scanState.asStateFlow()

    var eventCallback: StudioLambda? = null
    var stateCallback: ViewModelActions? = null
    private val attachReceiver = UsbEventReceiver(this, 1)
    private val permissionReceiver = UsbEventReceiver(this, 0)

    internal var device: UsbDevice? = null
    private var interfaceIndex = -1
    /**
     * Long.MIN_VALUE here, like -1 for interfaceIndex, is the unset value that reset restores.
     */
    internal var lastScanTime = Long.MIN_VALUE
    private var retryDelay = 0L
    internal var scanned = false
    private var active = false
    internal var pendingAttempt: UsbScanTask? = null

    fun reset() {
        val context = application
        // release runs first, and its result decides below whether the receivers are unregistered.
        val clearReceivers = identityStore.release()
        // Passing null removes every pending callback and message on both handlers, so queued scan
        // tasks are dropped before the fields are cleared.
        mainHandler.removeCallbacksAndMessages(null)
        scanHandler.removeCallbacksAndMessages(null)
        device = null
        pendingAttempt = null
        interfaceIndex = -1
        lastScanTime = Long.MIN_VALUE
        retryDelay = 0L
        scanned = false
        active = false
        if (clearReceivers) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The error is ignored so that the second receiver is still tried.
            try {
                context.unregisterReceiver(attachReceiver)
            } catch (e: Exception) {
            }
            try {
                context.unregisterReceiver(permissionReceiver)
            } catch (e: Exception) {
            }
        }
    }

    fun clearState() {
        reset()
        devicesFlow.value = emptyList()
        connectedFlow.value = false
        scanState.value = PermissionState.NONE
        permissionRequest.value = null
        selectedDevice.value = null
        pendingRequest.value = null
    }

    fun registerReceivers() {
        val permissionRec = permissionReceiver
        val attachRec = attachReceiver
        val context = application
        // A null from acquire returns early, with nothing registered and no scan posted.
        val identity = identityStore.acquire() ?: return

        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        try {
            X6_2.c(context, attachRec, filter, null, null, 2)
            // The filter has a data scheme, so only permission intents that carry a "brariria-usb"
            // URI match.
            X6_2.c(context, permissionRec, IntentFilter("com.brariria.capturestudio.USB_PERMISSION").apply {
                addDataScheme("brariria-usb")
            }, null, null, 4)
        } catch (e: Exception) {
            // A failed registration releases the identity and unregisters both receivers, ignoring
            // errors, before rethrowing. This undoes a registration that was only partly done.
            identityStore.release()
            try {
                context.unregisterReceiver(attachRec)
            } catch (e2: Exception) {
            }
            try {
                context.unregisterReceiver(permissionRec)
            } catch (e2: Exception) {
            }
            throw e
        }
        Log.w("JdUsbMon", "Registered USB system broadcasts and private permission callback")
        // The first scan runs on the main looper with mode 0 after 300 ms, while scheduleScan
        // posts mode 1 to scanHandler with no delay.
        mainHandler.postDelayed(UsbScanTask(this, identity, 0), 300L)
    }

    fun resumeLastSession() {
        // Schedules a scan only when peekCount returns non-null, and uses that value as the
        // identity.
        identityStore.peekCount()?.let(::scheduleScan)
    }

    fun scheduleScan(identity: Long) {
        scanHandler.post(UsbScanTask(this, identity, 1))
    }

    companion object {
        /**
         * True for a device whose class is video (14), or for any interface of that class, for
         * example a class-0 device whose second interface is class 14. It is also true for the one
         * listed vendor and product pair, given in decimal.
         */
        @JvmStatic
        fun isVideoDevice(device: UsbDevice): Boolean =
            device.deviceClass == UsbConstants.USB_CLASS_VIDEO ||
                (0 until device.interfaceCount).any {
                    device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_VIDEO
                } ||
                // capture dongle that exposes no video-class interface
                (device.vendorId == 21325 && device.productId == 8497)
    }
}
