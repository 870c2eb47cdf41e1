// Stand-in for AndroidUSBCamera's MultiCameraClient (library not served): only the members this
// app calls. The client watches USB video devices, asks Android for permission and hands the
// opened device to the callback; ICamera is the camera opened on such a device (see CameraUVC).
package com.jiangdg.ausbc

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import com.jiangdg.ausbc.callback.ICameraStateCallBack
import com.jiangdg.ausbc.callback.IDeviceConnectCallBack
import com.jiangdg.ausbc.callback.IPreviewDataCallBack
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.camera.bean.PreviewSize
import com.jiangdg.ausbc.widget.IAspectRatio
import com.jiangdg.usb.USBMonitor
import java.util.concurrent.CopyOnWriteArrayList

class MultiCameraClient(ctx: Context, private val callback: IDeviceConnectCallBack?) {
    private val context = ctx.applicationContext ?: ctx
    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager?
    private val blocks = HashMap<String, USBMonitor.UsbControlBlock>()
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val device = deviceOf(intent) ?: return
            if (!isVideoDevice(device)) return
            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> callback?.onAttachDev(device)
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    val block = synchronized(blocks) { blocks.remove(device.deviceName) }
                    callback?.onDetachDec(device)
                    if (block != null) callback?.onDisConnectDec(device, block)
                }
                ACTION_USB_PERMISSION ->
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) connect(device)
                    else callback?.onCancelDev(device)
            }
        }
    }

    fun register() {
        if (registered) return
        registered = true
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(ACTION_USB_PERMISSION)
        }
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(receiver, filter)
        // Devices already plugged in are reported as attached.
        usbManager?.deviceList?.values?.filter(::isVideoDevice)?.forEach { callback?.onAttachDev(it) }
    }

    fun unRegister() {
        if (!registered) return
        registered = false
        runCatching { context.unregisterReceiver(receiver) }
    }

    /** Connects at once when Android already granted the device, else asks the user. */
    fun requestPermission(device: UsbDevice?): Boolean {
        val manager = usbManager ?: return false
        if (device == null) return false
        if (manager.hasPermission(device)) {
            connect(device)
        } else {
            val intent = Intent(ACTION_USB_PERMISSION).setPackage(context.packageName)
            val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
            manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags))
        }
        return true
    }

    fun destroy() {
        unRegister()
        synchronized(blocks) {
            blocks.values.forEach { it.close() }
            blocks.clear()
        }
    }

    private fun connect(device: UsbDevice) {
        val block = USBMonitor.UsbControlBlock(context, device)
        synchronized(blocks) { blocks[device.deviceName] = block }
        callback?.onConnectDev(device, block)
    }

    @Suppress("DEPRECATION")
    private fun deviceOf(intent: Intent): UsbDevice? =
        if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        else intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)

    private fun isVideoDevice(device: UsbDevice): Boolean =
        (0 until device.interfaceCount).any { device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_VIDEO }

    /**
     * A camera on one USB device. Opening starts a frame thread that draws generated frames to the
     * given view or surface and hands them to the preview data callbacks as NV21.
     */
    abstract class ICamera(val ctx: Context, val device: UsbDevice) {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val previewCallbacks = CopyOnWriteArrayList<IPreviewDataCallBack>()
        private var stateCallback: ICameraStateCallBack? = null
        private var request: CameraRequest? = null
        private var controlBlock: USBMonitor.UsbControlBlock? = null
        private var renderWidth = 0
        private var renderHeight = 0
        @Volatile private var frameThread: Thread? = null

        /** The frame sizes the device offers, largest first. */
        protected abstract fun supportedSizes(): List<PreviewSize>

        /** Fills [frame] (NV21, width x height) for frame number [index]. */
        protected abstract fun generateFrame(frame: ByteArray, width: Int, height: Int, index: Long)

        fun setUsbControlBlock(block: USBMonitor.UsbControlBlock?) {
            controlBlock = block
        }

        fun setCameraStateCallBack(callback: ICameraStateCallBack?) {
            stateCallback = callback
        }

        fun addPreviewDataCallBack(callback: IPreviewDataCallBack) {
            if (!previewCallbacks.contains(callback)) previewCallbacks.add(callback)
        }

        fun removePreviewDataCallBack(callback: IPreviewDataCallBack) {
            previewCallbacks.remove(callback)
        }

        fun getAllPreviewSizes(): MutableList<PreviewSize> = supportedSizes().toMutableList()

        fun getCameraRequest(): CameraRequest? = request

        fun setRenderSize(width: Int, height: Int) {
            renderWidth = width
            renderHeight = height
        }

        fun openCamera(cameraView: Any? = null, cameraRequest: CameraRequest? = null) {
            if (controlBlock == null) {
                notifyState(ICameraStateCallBack.State.ERROR, "no usb control block")
                return
            }
            closeFrames()
            val req = cameraRequest ?: CameraRequest.Builder().create()
            val size = supportedSizes().firstOrNull { it.width == req.previewWidth && it.height == req.previewHeight }
            if (size == null) {
                notifyState(ICameraStateCallBack.State.ERROR, "unsupported size ${req.previewWidth}x${req.previewHeight}")
                return
            }
            request = req
            val thread = Thread({ runFrames(cameraView, size.width, size.height) }, "uvc-frames")
            frameThread = thread
            thread.start()
            notifyState(ICameraStateCallBack.State.OPENED, null)
        }

        fun closeCamera() {
            if (closeFrames()) notifyState(ICameraStateCallBack.State.CLOSED, null)
        }

        private fun closeFrames(): Boolean {
            val thread = frameThread ?: return false
            frameThread = null
            thread.interrupt()
            runCatching { thread.join(500) }
            return true
        }

        private fun notifyState(state: ICameraStateCallBack.State, msg: String?) {
            val callback = stateCallback ?: return
            mainHandler.post { callback.onCameraState(this, state, msg) }
        }

        private fun runFrames(target: Any?, width: Int, height: Int) {
            val frame = ByteArray(width * height * 3 / 2)
            var index = 0L
            while (frameThread === Thread.currentThread()) {
                generateFrame(frame, width, height, index)
                for (callback in previewCallbacks) {
                    callback.onPreviewData(frame, width, height, IPreviewDataCallBack.DataFormat.NV21)
                }
                draw(target, frame, width, height)
                index++
                try {
                    // Frames come every 33 ms, about 30 a second, at any opened size, while the
                    // real camera runs at the rate the USB device delivers.
                    Thread.sleep(33L)
                } catch (_: InterruptedException) {
                    break
                }
            }
        }

        /** Shows the frame's mean luma as a grey level on the target surface. */
        private fun draw(target: Any?, frame: ByteArray, width: Int, height: Int) {
            val surface = when (target) {
                is Surface -> target
                is TextureView -> target.surfaceTexture?.let { Surface(it) }
                is IAspectRatio -> target.getSurface()
                else -> null
            } ?: return
            runCatching {
                val canvas = surface.lockCanvas(null)
                // The whole surface is filled with one grey, the luma byte of the frame's centre
                // pixel (at 1920x1080 that is index 540*1920+960 = 1037760), where the real
                // library shows the camera picture.
                val y = frame[(height / 2) * width + width / 2].toInt() and 0xFF
                canvas.drawRGB(y, y, y)
                surface.unlockCanvasAndPost(canvas)
            }
            if (target !is Surface) surface.release()
        }
    }

    companion object {
        const val ACTION_USB_PERMISSION = "com.jiangdg.ausbc.USB_PERMISSION"
    }
}
