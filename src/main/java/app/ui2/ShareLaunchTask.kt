package app.ui2

import android.content.Context
import android.content.Intent
import app.capture3.UvcEngine
import com.brariria.capturestudio.screenshare.ScreenShareService
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.usb.USBMonitor

/**
 * Modes 0-2 forward to the settings screen handler (mode 2 first asks the share service to
 * refresh its secure invitation); mode 3 tears down a UVC camera and schedules a reopen.
 */
class ShareLaunchTask private constructor(
    val mode: Int,
    val context: Any?,
    val target: Any?,
    val firstArg: Int,
    val secondArg: Int,
    val handle: Any?,
    val listener: Any?,
) : Function0<Unit> {

    /**
     * Modes 0-2 cast context to Context and target to SettingsStore at invoke, so other argument
     * types fail there with ClassCastException.
     */
    constructor(
        context: Context,
        store: SettingsStore,
        firstArg: Int,
        secondArg: Int,
        handle: Function0<Unit>,
        listener: Function0<Unit>,
        mode: Int,
    ) : this(mode, context, store, firstArg, secondArg, handle, listener)

    /**
     * This constructor always sets mode 3. The fields are reused: context holds the camera, target
     * the control block, handle the client and listener the engine.
     */
    constructor(
        camera: CameraUVC?,
        block: USBMonitor.UsbControlBlock?,
        client: MultiCameraClient?,
        engine: UvcEngine,
        firstArg: Int,
        secondArg: Int,
    ) : this(3, camera, block, firstArg, secondArg, client, engine)

    /**
     * Each branch casts the Any? fields back. A branch only works with the argument types of the
     * constructor that set its mode.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                val activity = context as Context
                val cfg = target as SettingsStore
                AdbSettingsScreens.requestCameraPermission(
                    firstArg, secondArg, handle as Function0<Unit>, listener as Function0<Unit>, activity, cfg)
            }
            1 -> {
                val act = context as Context
                val cfg = target as SettingsStore
                AdbSettingsScreens.requestCameraPermission(
                    firstArg, secondArg, handle as Function0<Unit>, listener as Function0<Unit>, act, cfg)
            }
            // Apart from the refresh intent sent first, mode 2 forwards exactly as modes 0 and 1
            // do.
            2 -> {
                val captureLog = ScreenShareService.unusedFlag
                val activity2 = context as Context
                activity2.startService(
                    Intent(activity2, ScreenShareService::class.java)
                        .setAction("com.brariria.capturestudio.screenshare.REFRESH_SECURE_INVITATION")
                )
                val cfg2 = target as SettingsStore
                AdbSettingsScreens.requestCameraPermission(
                    firstArg, secondArg, handle as Function0<Unit>, listener as Function0<Unit>, activity2, cfg2)
            }
            // The UVC engine's recovery release; its body lives in UvcEngine.releaseForRecovery.
            // This cast is non-null, so mode 3 always needs an engine even when every AUSBC
            // resource is null.
            else -> (listener as UvcEngine).releaseForRecovery(
                context as CameraUVC?, target as USBMonitor.UsbControlBlock?, handle as MultiCameraClient?, firstArg, secondArg)
        }
    }
}
