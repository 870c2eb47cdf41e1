/*
 * Handles USB camera device callbacks for one discovery generation of UvcEngine, reading and
 * changing the engine's shared state. Every callback compares its generation with
 * engine.discoveryGeneration so that events from an older discovery are ignored, and most state
 * changes happen under engine.stateLock. Attach requests USB permission when that is allowed.
 * Connect builds a CameraUVC from the granted control block and opens it if a TextureView exists.
 * Detach and disconnect clear the engine's camera and block under the lock, then pass the old pair
 * to UvcEngine.runWhenIdle to be closed outside it.
 */
package app.capture3

import android.hardware.usb.UsbDevice
import android.util.Log
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.callback.IDeviceConnectCallBack
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import com.jiangdg.usb.USBMonitor.UsbControlBlock
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Ref

private const val TAG = "UvcEngine"

/**
 * candidateClientRef is read through element when a callback runs, so it sees whatever client was
 * assigned to the holder after this callback was created.
 */
class UvcConnectCallback(
    private val engine: UvcEngine,
    private val generation: Int,
    private val candidateClientRef: Ref.ObjectRef<MultiCameraClient>
) : IDeviceConnectCallBack {

    override fun onAttachDev(device: UsbDevice?) {
        // These flags are read without stateLock; onConnectDev repeats the same checks under the
        // lock before accepting a granted block.
        if (engine.discoveryGeneration.get() != generation || !engine.engineEnabled || !engine.discoveryAllowed) return
        Log.i(TAG, "USB device attached: ${device?.deviceName}")
        if (!engine.engineReleased) {
            // Permission is requested only when this engine may ask for it and no camera is
            // already opened or opening; a null device is ignored.
            if (!engine.permissionAllowed) {
                Log.i(TAG, "AUSBC permission request deferred to existing UsbDeviceMonitor owner")
            } else if (engine.cameraOpening.get()) {
                Log.i(TAG, "Camera already opened/opening, skipping onAttachDev requestPermission")
            } else {
                device?.let { engine.requestUsbPermission(candidateClientRef.element, it, generation) }
            }
        }
    }

    override fun onCancelDev(device: UsbDevice?) {
        synchronized(engine.stateLock) {
            if (engine.discoveryGeneration.get() == generation) {
                // compareAndSet clears the in-flight permission marker only if it still holds this
                // generation, so a newer request's marker stays intact.
                engine.permissionFlight.compareAndSet(generation, 0)
                Log.i(TAG, "USB permission cancelled: ${device?.deviceName}")
            }
        }
    }

    override fun onDetachDec(device: UsbDevice?) {
        val closeToken: Pair<MultiCameraClient.ICamera?, UsbControlBlock?>
        val observerScope: CompletableDeferred<Unit>
        synchronized(engine.stateLock) {
            // A return inside synchronized exits the whole function and releases the lock.
            if (engine.discoveryGeneration.get() != generation) return
            engine.permissionFlight.compareAndSet(generation, 0)
            Log.i(TAG, "USB device detached: ${device?.deviceName}")
            engine.previewReadyFlow.value = false
            engine.invalidateAttempt("USB detached")
            engine.cameraOpening.set(false)
            engine.pendingControl.set(null)
            // The camera and block are copied and set to null under the lock so no other path can
            // reuse them; closing them happens after the lock is released.
            closeToken = Pair(engine.uvcCamera, engine.controlBlock)
            observerScope = engine.lifecycleIdle
            engine.uvcCamera = null
            engine.controlBlock = null
        }
        UvcEngine.runWhenIdle(observerScope) {
            // closeControlOnError is false here, unlike in onDisConnectDec, so a failed
            // closeCamera leaves the control block open.
            releaseCamera(closeToken.first, closeToken.second, closeControlOnError = false)
        }
    }

    override fun onConnectDev(device: UsbDevice?, ctrlBlock: UsbControlBlock?) {
        // With a null device or block nothing happens, not even clearing the permission marker.
        if (device != null && ctrlBlock != null) {
            var directOpenPair: Pair<MultiCameraClient.ICamera, AspectRatioTextureView>? = null
            var closeDeniedBlock = false
            synchronized(engine.stateLock) {
                engine.permissionFlight.compareAndSet(generation, 0)
                Log.i(TAG, "USB device connected (permission granted): ${device.deviceName}")
                // This check repeats under the lock: a stale, disabled or released engine must not
                // keep the granted block, so the block is marked to be closed.
                if (!engine.engineEnabled || !engine.discoveryAllowed || engine.engineReleased || engine.discoveryGeneration.get() != generation) {
                    closeDeniedBlock = true
                    return@synchronized
                }
                if (engine.cameraOpening.get()) {
                    Log.i(TAG, "Camera already opened/opening, skipping duplicate onConnectDev")
                    // A block that is not the one already in use is closed after leaving the lock.
                    closeDeniedBlock = ctrlBlock !== engine.controlBlock
                    // If the granted block is the one already in use, the function returns here
                    // and the block is never closed.
                    if (!closeDeniedBlock) return
                    return@synchronized
                }

                val camera = CameraUVC(engine.appContext, device)
                camera.setUsbControlBlock(ctrlBlock)
                // The raw preview listener is attached only when raw frames were requested, before
                // the camera is stored on the engine.
                if (engine.rawPreviewRequested) {
                    camera.addPreviewDataCallBack(engine.usbEventListener)
                }
                engine.uvcCamera = camera
                engine.bindPreviewCallback(camera)
                engine.controlBlock = ctrlBlock

                // Opening happens outside the lock with the pair captured here; without a view,
                // the camera and block stay stored on the engine and this callback does not open
                // them.
                val view = engine.textureView
                if (view != null) {
                    directOpenPair = Pair(camera, view)
                } else {
                    Log.i(TAG, "TextureView not ready, will open camera when view is available")
                }
            }
            if (closeDeniedBlock) {
                // Close errors are ignored; the block is closed only after stateLock has been
                // released.
                try { ctrlBlock.close() } catch (_: Exception) {}
                return
            }
            directOpenPair?.let { (camera, view) -> engine.openCameraWithView(camera, view) }
        }
    }

    override fun onDisConnectDec(device: UsbDevice?, ctrlBlock: UsbControlBlock?) {
        val closeToken: Pair<MultiCameraClient.ICamera?, UsbControlBlock?>
        val observerScope: CompletableDeferred<Unit>
        synchronized(engine.stateLock) {
            if (engine.discoveryGeneration.get() != generation) return
            engine.permissionFlight.compareAndSet(generation, 0)
            Log.i(TAG, "USB device disconnected: ${device?.deviceName}")
            engine.previewReadyFlow.value = false
            engine.cameraOpening.set(false)
            engine.pendingControl.set(null)
            closeToken = Pair(engine.uvcCamera, engine.controlBlock)
            observerScope = engine.lifecycleIdle
            engine.uvcCamera = null
            engine.controlBlock = null
        }
        UvcEngine.runWhenIdle(observerScope) {
            releaseCamera(closeToken.first, closeToken.second, closeControlOnError = true)
        }
    }

    /** 关闭摄像头；失败时按需关闭 USB 控制块 */
    private fun releaseCamera(
        camera: MultiCameraClient.ICamera?,
        usbControlBlock: UsbControlBlock?,
        closeControlOnError: Boolean
    ) {
        // The control block is closed only when closeCamera throws and the caller allowed it;
        // after a successful closeCamera this method does not close the block.
        try {
            camera?.closeCamera()
        } catch (e: Exception) {
            if (closeControlOnError) {
                try { usbControlBlock?.close() } catch (_: Exception) {}
            }
        }
    }
}
