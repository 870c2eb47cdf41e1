/*
 * Runs one of three deferred jobs chosen by taskId, reading its inputs back from first, second and
 * third by cast and using generation as an attempt number or a staleness token. Job 0 sends a
 * request at once when the network is connected, otherwise queues a DeferredCallback, and runs the
 * supplied worker afterwards. Job 1 settles a Camera2 open attempt, either keeping Camera2 or
 * storing a failure flag and switching to UVC. The last job asks UvcEngine for USB permission per
 * device, only while its discovery round is still current.
 */
package app.camera

import app.android.RuntimeCheck
import com.google.firebase.FirebaseApp
import android.hardware.usb.UsbDevice
import android.net.ConnectivityManager
import android.util.Log
import android.view.Surface
import app.android.CrashReporter
import app.capture3.CaptureEngineManager
import app.capture3.UvcEngine
import app.diagnose.CrashReportingController
import app.transport.MultiTaskHandler
import a4.h_2
import c3.b_2
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jiangdg.ausbc.MultiCameraClient
import g7.K_2
import T3.j_2
import Z3.k

/**
 * Runs one of several deferred tasks selected by [taskId].
 */
class CameraEngineTask(
    val generation: Int,
    val taskId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {
    /**
     * Builds the Camera2 fallback job: taskId is fixed at 1 and the manager, key and surface go
     * into first, second and third, the same order case 1 casts them back.
     */
    constructor(
        generation: Int,
        captureEngineManager: CaptureEngineManager,
        key: String,
        surface: Surface,
    ) : this(generation, 1, captureEngineManager, key, surface)

    override fun run() {
        // Each branch assumes the types its constructor call supplied; any other combination
        // throws ClassCastException here.
        when (taskId) {
            0 -> {
                val request = second as j_2
                val attemptNumber = generation
                val worker = third as Runnable
                val owner = first as k
                val guard = owner.f
                try {
                    (guard as h_2).g(MultiTaskHandler(owner.c, 9))
                    val connectivityManager =
                        owner.a.getSystemService("connectivity") as ConnectivityManager
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    // With no active network, or one not connected, control falls through to queue
                    // a DeferredCallback, whose c() later reports attemptNumber + 1 exactly as the
                    // catch block does.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        owner.a(request, attemptNumber)
                        return
                    }
                    (guard as h_2).g(DeferredCallback(owner, request, attemptNumber))
                } catch (_: SynchronizationException) {
                    owner.d.a(request, attemptNumber + 1, false)
                } finally {
                    // Being in finally, the worker runs after the immediate send, the queued path
                    // and a SynchronizationException alike.
                    worker.run()
                }
            }
            1 -> {
                val captureEngineManager = first as CaptureEngineManager
                val key = second as String
                val surface = third as Surface
                // A requestSeq other than the generation captured when this job was made marks it
                // as belonging to an older attempt, so it exits without touching manager state.
                if (generation != captureEngineManager.requestSeq) {
                    Log.d("CaptureEngineManager", "Camera2 fallback ignored: stale attempt generation=$generation")
                    return
                }
                captureEngineManager.pendingFallback = null
                captureEngineManager.camera2Attempting = false
                val camera2Engine = captureEngineManager.camera2Engine
                // Order matters: an explicit failure is checked first, then a completed open; only
                // when neither holds does the timeout path run. A failure counts only while the
                // opening flag read from openingFlow is false.
                if (camera2Engine.camera2Failed && !((camera2Engine.openingFlow.state as K_2<*>).value as Boolean)) {
                    Log.w(
                        "CaptureEngineManager",
                        "★ Camera2 引擎失败，自动切换到 UVC 引擎（持久化失败状态, key=$key, vidPid=${captureEngineManager.deviceKey}）",
                    )
                    val prefs = captureEngineManager.prefs
                    b_2.r(prefs, key, true)
                    val appContext = CrashReporter.appContext
                    if (appContext != null &&
                        RuntimeCheck.isAllowed(
                            CrashReportingController.isCollectionActive(appContext),
                            FirebaseApp.getApps(appContext).isNotEmpty(),
                        )
                    ) {
                        // Crashlytics is touched only when the app context exists and RuntimeCheck
                        // allows it; runCatching drops any exception from getInstance or log.
                        runCatching {
                            FirebaseCrashlytics.getInstance().log("Camera2 failed → falling back to UVC engine (persisted, expected behavior)")
                        }
                    }
                    captureEngineManager.switchToUvc(surface)
                    return
                }
                if ((captureEngineManager.camera2Engine.openingFlow.state as K_2<*>).value as Boolean) {
                    Log.i("CaptureEngineManager", "Camera2 引擎连接成功")
                    return
                }
                Log.w(
                    "CaptureEngineManager",
                    "★ Camera2 超时未连接，强制切换 UVC 引擎（持久化失败状态, key=$key, vidPid=${captureEngineManager.deviceKey}）",
                )
                // Stores true under the same key the failure path uses, so a timeout is recorded
                // like a failure.
                captureEngineManager.prefs.edit().putBoolean(key, true).apply()
                CrashReporter.logMessage("Camera2 timeout → force switching to UVC engine (persisted)")
                CrashReporter.recordException(
                    RuntimeException("Camera2 engine timeout, no connection after 2500ms"),
                )
                captureEngineManager.switchToUvc(surface)
            }
            else -> {
                val engine = first as UvcEngine
                val client = second as MultiCameraClient
                val devices = third as List<*>
                // All five checks must pass: discovery and permission enabled, the same client
                // object still attached, generation equal to the current discovery round, and no
                // open in flight; otherwise the whole list is skipped.
                if (
                    engine.discoveryAllowed &&
                    engine.permissionAllowed &&
                    engine.multiCameraClient === client &&
                    engine.discoveryGeneration.get() == generation &&
                    !engine.openInFlight.get()
                ) {
                    // One request per device in list order, each tagged with this generation; an
                    // empty list sends none.
                    devices.forEach { item ->
                        val device = item as UsbDevice
                        Log.i(
                            "UvcEngine",
                            "forceDiscoverDevices: requesting ${device.deviceName} vid=${device.vendorId} pid=${device.productId}",
                        )
                        engine.requestUsbPermission(client, device, generation)
                    }
                }
            }
        }
    }
}
