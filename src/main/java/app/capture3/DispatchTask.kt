/*
 * Runs one of eight kinds of deferred work, chosen by taskKind. Each kind casts target and payload
 * to the types it expects and reads token as a generation, epoch, id or timestamp. The work covers
 * restarting audio after a blocked stop, starting or deferring a highlight segment, handling a USB
 * scan result and perhaps requesting permission, opening a Camera2 UVC capture, posting a replay
 * surface, taking a director screenshot, applying a director scene, and a reconnect timeout. Kinds
 * 2, 3 and 5 and the default branch compare token with a live value in the target and do nothing
 * once it has moved on, so a task queued before a restart or reconnect becomes a no-op. Callers
 * must pair each taskKind with matching target and payload types, or run fails with
 * ClassCastException.
 */
package app.capture3

import app.capture.FileLogger
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.a_2
import android.util.Log
import android.view.Surface
import androidx.camera.core.internal.b_2
import app.camera.ActionEnvelope
import app.capture.ActionDispatcher2
import app.capture.ScreenshotCallback
import app.collections.PipelinePhase
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.director.DirectorController
import app.director.DirectorScene
import app.director.DirectorState
import app.functions.Consumer2
import app.logging.LogHelpers
import app.pairing.ConnectionCallbacks
import app.replay.ReplayHost
import app.text.StringBuilders
import app.usb.UsbScanResult
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import g7.K_2
import java.util.concurrent.Callable

/**
 * Holds all its inputs in four immutable fields, so the task can be handed to any thread, handler
 * or executor and run later with no further setup.
 */
class DispatchTask : Runnable {
    /**
     * Chooses the branch in run. The Camera2 constructor fixes it at 3, and any value outside 0 to
     * 6 falls through to the reconnect-timeout branch.
     */
    @JvmField
    val taskKind: Int
    /**
     * Meaning depends on the kind: a token passed on to the audio restart (0), an anchor time in
     * nanoseconds (1), a discovery epoch (2), a session generation (3 and 5), an id (4), a
     * selection epoch (6) or a reconnect generation (default).
     */
    @JvmField
    val token: Long
    @JvmField
    val target: Any?
    @JvmField
    val payload: Any?

    constructor(target: Any?, payload: Any?, token: Long, taskKind: Int) {
        this.taskKind = taskKind
        this.target = target
        this.payload = payload
        this.token = token
    }

    /**
     * Stores the same fields as the first constructor but takes token before payload, so callers
     * choose an overload by argument order.
     */
    constructor(target: Any?, token: Long, payload: Any?, taskKind: Int) {
        this.taskKind = taskKind
        this.target = target
        this.token = token
        this.payload = payload
    }

    /**
     * Builds a kind-3 task. It opens the capture only if, when it runs, token still equals the
     * session counter and surface is still the preview surface.
     */
    constructor(
        token: Long,
        session: Camera2UvcCapture,
        surface: Surface?,
    ) {
        this.taskKind = 3
        this.token = token
        this.target = session
        this.payload = surface
    }

    override fun run() {
        when (this.taskKind) {
            0 -> {
                val thread = this.target as Thread
                val passthrough = this.payload as AudioPassthrough
                try {
                    // Waits at most 4000 ms for the previous stop thread. An interrupt is
                    // re-asserted on the current thread and execution still goes on to the checks
                    // below.
                    thread.join(4000L)
                } catch (ex: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                // Clears the pending flag under the recorder's own lock whether or not the join
                // finished, so a later restart can be scheduled again.
                synchronized(passthrough.recordLock) {
                    passthrough.restartPending = false
                }

                // A thread still alive after the join means native cleanup is stuck, so the
                // restart is abandoned rather than starting alongside it.
                if (thread.isAlive) {
                    Log.e(
                        "AudioPassthrough",
                        "Audio restart cancelled: native stop cleanup exceeded 4000ms"
                    )
                    FileLogger.error(
                        "AudioPassthrough",
                        "Audio restart cancelled while prior Binder/HAL cleanup is still blocked"
                    )
                } else if (passthrough.restartRequested && !passthrough.stopping) {
                    // The restart goes to the main looper, and only if it is still requested and
                    // no stop began while this task was waiting.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post(PassthroughTask(passthrough, this.token, 0))
                }
            }

            1 -> {
                val recorder = this.target as HighlightShadowRecorder
                val sessionAnchor = recorder.sessionStartNanos
                val sessionId = this.payload as String?
                val anchorNanos = this.token
                // Without a session start time, the request is parked in pendingSession together
                // with its anchor.
                if (sessionAnchor == null) {
                    recorder.pendingSession = Pair(sessionId, anchorNanos)
                } else if (recorder.currentSegment == null &&
                    recorder.events.isEmpty() &&
                    !recorder.analyzerStarted &&
                    (anchorNanos - sessionAnchor) <= 10_000_000_000L
                ) {
                    // Starts a segment at its offset in seconds from session start. This happens
                    // only when nothing has been recorded yet and the anchor is at most 10 s after
                    // start; for example, 2,500,000,000 ns after start gives 2.5. sessionId must
                    // be non-null here, or !! throws.
                    recorder.startSegment(
                        sessionId!!,
                        (anchorNanos - sessionAnchor).toDouble() / 1_000_000_000.0
                    )
                } else {
                    // Otherwise the running session is finished first and the new request is
                    // parked instead of being started directly.
                    recorder.finishSession()
                    recorder.pendingSession = Pair(sessionId, anchorNanos)
                }
            }

            2 -> {
                val usbScanner = this.target as UsbScanner
                val scanResult = this.payload as UsbScanResult
                // Results from an older discovery epoch, or from a discovery that is no longer
                // running, are dropped.
                if (!usbScanner.identityStore.isCurrentEpoch(this.token)) {
                    return
                }
                if (!(usbScanner.identityStore.discoveryState.get() as CaptureSnapshot).running) {
                    return
                }

                usbScanner.devicesFlow.i(null, scanResult.candidates)
                Log.w(
                    "JdUsbMon",
                    a_2.l(
                        "Candidates: ",
                        (scanResult.candidates as List<*>).size,
                        " (UVC matched: ",
                        scanResult.uvcMatchedCount,
                        ")"
                    )
                )
                // An empty list clears the selected device and pending request; the profile loop
                // below can still set them again.
                if ((scanResult.candidates as List<*>).isEmpty()) {
                    usbScanner.selectedDevice.h(null)
                    usbScanner.pendingRequest.h(null)
                    Log.w("JdUsbMon", "No UVC devices found, cleared latestProfile (PRO state reset)")
                }
                // Each profile overwrites the selection, so the last profile in the list is the
                // one left selected.
                for (profile in scanResult.profiles as List<DeviceProfile>) {
                    usbScanner.selectedDevice.h(profile)
                    usbScanner.pendingRequest.i(null, profile.recordingPreset())
                }

                val authorizedDevice =
                    (scanResult.candidates as List<CaptureDeviceInfo>).firstOrNull { it.hasPermission }
                val firstCandidate =
                    PipelinePhase.getOrNull(scanResult.candidates as List<*>) as CaptureDeviceInfo?
                val permissionAction = when {
                    authorizedDevice != null -> UsbPermissionAction.CONNECT_AUTHORIZED
                    firstCandidate == null -> UsbPermissionAction.NO_DEVICE
                    usbScanner.active -> UsbPermissionAction.SKIP_AUSBC_MANAGED
                    else -> UsbPermissionAction.REQUEST
                }

                when (permissionAction) {
                    UsbPermissionAction.NO_DEVICE -> {
                        Log.w("JdUsbMon", "✗ No USB devices found")
                    }

                    UsbPermissionAction.SKIP_AUSBC_MANAGED -> {
                        Log.w("JdUsbMon", "✗ No authorized device, but AUSBC manages permission — skipping UsbDeviceMonitor request")
                    }

                    UsbPermissionAction.REQUEST -> {
                        Log.w("JdUsbMon", "✗ No authorized device, requesting permission for: ${firstCandidate!!.name}")
                        val device = firstCandidate.usbDevice
                        val durableEpoch = usbScanner.identityStore.currentEpoch()
                        // A null epoch means discovery is paused, so no dialog is shown and the
                        // state is left untouched.
                        if (durableEpoch == null) {
                            Log.i("JdUsbMon", "USB permission request ignored while discovery is paused")
                        } else {
                            val usbManager = usbScanner.usbManager
                            // With no USB service the request cannot be made, so the state becomes
                            // DENIED and no dialog is marked pending.
                            if (usbManager == null) {
                                LogHelpers.logJoined(
                                    "USB service unavailable; cannot request permission for ",
                                    device.deviceName,
                                    "JdUsbMon"
                                )
                                usbScanner.dialogPending = false
                                usbScanner.permissionState.i(null, UsbPermissionState.DENIED)
                                return
                            }
                            val now = System.currentTimeMillis()
                            // A denied device may be asked again sooner
                            val debounceMs =
                                if (usbScanner.permissionState.value == UsbPermissionState.DENIED) 1000L else 2000L
                            val deviceId = device.deviceId
                            val lastDeviceId = usbScanner.lastRequestDeviceId
                            val lastRequestTime = usbScanner.lastRequestTime
                            val dialogPending = usbScanner.dialogPending
                            // Skips a repeat request for the same device inside the debounce
                            // window or while its dialog is open. For example, 1500 ms after the
                            // last request for the same id goes ahead when the state is DENIED
                            // (window 1000), but is skipped in any other state (window 2000),
                            // provided no dialog is pending.
                            if (deviceId == lastDeviceId && now - lastRequestTime < debounceMs ||
                                dialogPending && deviceId == lastDeviceId
                            ) {
                                Log.d(
                                    "JdUsbMon",
                                    "Debounce: skip request for " + device.deviceName + " (same device <" +
                                        debounceMs + "ms or dialog pending)"
                                )
                                return
                            }
                            // Device, time and pending flag are recorded before the system call,
                            // so a task running in the meantime is debounced.
                            usbScanner.lastRequestDeviceId = device.deviceId
                            usbScanner.lastRequestTime = now
                            usbScanner.dialogPending = true
                            usbScanner.permissionState.i(null, UsbPermissionState.REQUESTING)
                            // FLAG_UPDATE_CURRENT, plus FLAG_MUTABLE from API 31
                            val flags = if (Build.VERSION.SDK_INT >= 31) 167772160 else 134217728
                            val tokenSequence = usbScanner.tokenSequence
                            // The next token is only used once it has been persisted
                            val permissionToken: Long? = synchronized(tokenSequence) {
                                val lastValue = tokenSequence.lastValue
                                // At Long.MAX_VALUE the sequence is exhausted and lastValue + 1
                                // would overflow, so no token is issued.
                                if (lastValue != Long.MAX_VALUE) {
                                    // The token is the larger of last + 1 and the clock, so it
                                    // strictly increases even if the clock goes back. For example,
                                    // last 500 and clock 420 give 501.
                                    val next = Math.max(
                                        lastValue + 1L,
                                        (UsbScannerDefaults.clock.invoke() as Number).toLong()
                                    )
                                    // If persisting fails, lastValue stays unchanged and null is
                                    // returned, which leads to the DENIED path below.
                                    if ((tokenSequence.persister as ActionDispatcher2).invoke(next) as Boolean) {
                                        tokenSequence.lastValue = next
                                        return@synchronized next
                                    }
                                }
                                null
                            }
                            if (permissionToken != null) {
                                val tokenValue: Long = permissionToken
                                val epochValue: Long = durableEpoch
                                val requestDeviceId = device.deviceId
                                val permissionUri = StringBuilders.start("example-usb://permission/", tokenValue, "/")
                                    .append(epochValue).append("/").append(requestDeviceId).toString()
                                // Set before the request; every failure path below resets it to
                                // Long.MIN_VALUE.
                                usbScanner.pendingToken = tokenValue
                                val app = usbScanner.application
                                val intent = Intent("com.example.capturestudio.USB_PERMISSION")
                                // Limits delivery of the broadcast to this application's package.
                                intent.setPackage(usbScanner.application.packageName)
                                intent.data = Uri.parse(permissionUri)
                                intent.putExtra("com.example.capturestudio.extra.USB_DISCOVERY_EPOCH", durableEpoch)
                                intent.putExtra("com.example.capturestudio.extra.USB_PERMISSION_TOKEN", tokenValue)
                                val broadcast = PendingIntent.getBroadcast(app, 0, intent, flags)
                                Log.i(
                                    "JdUsbMon",
                                    ">>> Calling usbManager.requestPermission(" + device.deviceName +
                                        ", id=" + device.deviceId + ")"
                                )
                                try {
                                    // Rechecks the epoch just before the system call, because it
                                    // may have changed while the token was being persisted. A
                                    // stale epoch returns the state to NONE rather than DENIED.
                                    if (!usbScanner.identityStore.isCurrentEpoch(durableEpoch)) {
                                        usbScanner.dialogPending = false
                                        usbScanner.pendingToken = Long.MIN_VALUE
                                        usbScanner.permissionState.i(null, UsbPermissionState.NONE)
                                        return
                                    }
                                    usbManager.requestPermission(device, broadcast)
                                    return
                                } catch (ex: Exception) {
                                    // A throwing requestPermission leaves no dialog pending and
                                    // reports DENIED, the same outcome as a missing service.
                                    usbScanner.dialogPending = false
                                    usbScanner.pendingToken = Long.MIN_VALUE
                                    usbScanner.permissionState.i(null, UsbPermissionState.DENIED)
                                    a_2.B("USB permission request failed: ", ex.message, "JdUsbMon")
                                    return
                                }
                            }
                            // Reached only when no token could be issued or persisted.
                            usbScanner.dialogPending = false
                            usbScanner.permissionState.i(null, UsbPermissionState.DENIED)
                            Log.e("JdUsbMon", "USB permission identity could not be persisted; request blocked")
                        }
                    }

                    UsbPermissionAction.CONNECT_AUTHORIZED -> {
                        a_2.B("✓ Already authorized: ", authorizedDevice!!.name, "JdUsbMon")
                        // An already authorized device is marked connected and handed to the
                        // permission request and the optional state callback without showing any
                        // dialog.
                        usbScanner.connectedFlow.i(null, true)
                        usbScanner.permissionRequest.h(authorizedDevice.usbDevice)
                        usbScanner.stateCallback?.invoke(authorizedDevice.usbDevice)
                    }
                }
            }

            3 -> {
                val session = this.target as Camera2UvcCapture
                val surface = this.payload as Surface?
                if (this.token != session.sessionCounter.get() || session.previewSurface !== surface) {
                    // A newer generation or a changed preview surface means this open request is
                    // outdated.
                    Log.i("UvcCaptureManager", "Ignoring stale Camera2 open request (generation=${this.token})")
                } else {
                    // Registration runs only while busy flips from false to true, so a later task
                    // that passes the same check skips it and goes straight to the open. Its
                    // duration is measured under CAMERA_REGISTER.
                    if (session.busy.compareAndSet(false, true)) {
                        DiagnosticsLogger.measure(
                            CaptureStep.CAMERA_REGISTER,
                            Callable {
                                session.registerCallback()
                                session.updateRegistered(true)
                                Unit
                            }
                        )
                    }
                    // Opens with this task's generation whether or not registration happened in
                    // this run.
                    session.attemptOpenExternal(this.token)
                }
            }

            4 -> {
                val host = this.target as ReplayHost
                val surface = this.payload
                val id = this.token
                val eventBus = host.services.cameraServices
                // Opens a controller handle and posts the surface and id under that handle in one
                // envelope.
                val sessionId = eventBus.cameraController.openHandle()
                eventBus.cameraController.post(
                    sessionId,
                    26,
                    ActionEnvelope(
                        sessionId,
                        surface,
                        id
                    )
                )
                // The follow-up event is sent only if the posted surface is still the pending one.
                if (eventBus.pendingSurface === surface) {
                    eventBus.eventBus.send(26, b_2(6))
                }
            }

            5 -> {
                val director = this.target as DirectorController
                val onCaptured = this.payload as ScreenshotCallback
                // Stays null unless every guard passes and the capture succeeds.
                var bitmap: Bitmap? = null
                try {
                    // Captures only for an enabled director whose session id still matches this
                    // token and whose state is active.
                    if (director.enabled &&
                        this.token == director.sessionId.get() &&
                        ((director.stateHolder.stateFlow as K_2).value as DirectorState).active
                    ) {
                        val startNanos = director.lastStartNanos
                        val nowNanos = System.nanoTime()
                        // Allows capture only within 3 s after lastStartNanos, using the monotonic
                        // nanoTime. A non-positive start value, or a current time before it, skips
                        // the capture.
                        if (startNanos > 0L && nowNanos >= startNanos && nowNanos - startNanos < 3_000_000_000L) {
                            director.renderer?.let {
                                // Color adjustment is applied to the renderer before the bitmap is
                                // read.
                                director.applyColorAdjust(it)
                                bitmap = it.captureBitmap()
                            }
                        }
                    }
                } catch (ex: Exception) {
                } catch (ex: OutOfMemoryError) {
                }
                // Always reports back: an Exception or OutOfMemoryError is swallowed above and
                // yields null, as do failed guards.
                onCaptured.invoke(bitmap)
            }

            6 -> {
                val director = this.target as DirectorController
                val selectionEpoch = this.token
                // Without a renderer nothing happens and the payload is never cast.
                director.renderer?.let {
                    val scene = this.payload as DirectorScene
                    it.setScene(scene, selectionEpoch)
                    // The scene is set with its selection epoch before bitmaps are loaded into the
                    // same renderer.
                    director.loadBitmaps(it)
                }
            }

            else -> {
                val callbacks = this.target as ConnectionCallbacks
                val timeoutId = this.token
                // Reports expired only when no newer reconnect attempt has replaced the generation
                // this timeout was armed for.
                if (callbacks.reconnectGeneration.get() == timeoutId) {
                    val onReconnectFailed = this.payload as Consumer2
                    onReconnectFailed.invoke("expired")
                }
            }
        }
    }
}
