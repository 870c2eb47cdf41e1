/*
 * Runs one of 29 small actions chosen by an integer opcode: branches 0 to 27 plus a final
 * catch-all. Each branch casts the stored target and argument to the types it expects, and most
 * branches return Unit. Branches 0, 2, 8 and 25 return a computed value. Because the class is
 * itself a zero-argument function, an instance can be handed over as a deferred callback and run
 * later. Branches share no state beyond what their target and argument point to.
 */
package app.capture3

import app.capture.FileLogger
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioDeviceInfo
import android.media.AudioRecord
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import app.capture.CaptureResult
import app.capture2.CaptureViewModel
import app.capture.InboxViewModel
import app.capture.StudioUiState
import app.diagnose.DiagnoseUploader
import app.diagnose.UploadError
import app.diagnose.UploadIdle
import app.diagnose.UploadSuccess
import app.director.DirectorController
import app.director.TransitionType
import app.entitlement2.AccountDeletionController
import app.entitlement2.CachedAccessToken
import app.entitlement2.EntitlementClient
import app.entitlement2.ErasureState
import app.entitlement2.Failed
import app.entitlement2.GrantStatus
import app.entitlement2.IdleState
import app.entitlement2.StoredToken
import app.entitlement2.Tier
import app.limit.SendLimiter
import app.pairing.EnqueueResult
import app.pairing.NearbyReceiver
import app.pairing.PacketType
import app.pairing.ReceiveSession
import app.pairing.ScreenShareReceiver
import app.pairing.SendWindow
import app.ui2.ActionHandler
import app.ui2.GuideConfiguration
import app.ui2.ScrollAnimationTask
import app.ui2.SettingsStore
import app.ui2.VolumeControlState
import app.ui2.ZoomState
import app.ui3.CallbackInvoker
import app.ui3.shareLogFile
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.HighlightEvent
import com.brariria.capturestudio.entitlement.AccountError
import com.brariria.capturestudio.entitlement.TrialEntitlementManager
import com.brariria.capturestudio.screenshare.ScreenShareService
import com.jiangdg.ausbc.camera.CameraUVC
import highlight.HighlightInboxSession
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import org.json.JSONObject

/**
 * The pairing of opcode with target and argument types is fixed only by the casts inside invoke. A
 * mismatched pair therefore builds without error but throws ClassCastException when run.
 */
class CaptureActionRunnable(
    val opcode: Int,
    val target: Any?,
    val argument: Any?,
) : () -> Any {

    /**
     * Takes the argument first and an AudioRecord target, and only reorders these into the primary
     * constructor.
     */
    constructor(argument: Any?, target: AudioRecord, opcode: Int) : this(opcode, target, argument)

    /**
     * Any opcode without its own branch, including negative values, falls through to the
     * cast-settings branch at the end.
     */
    override operator fun invoke(): Any {
        when (opcode) {
            0 -> {
                val device = argument as AudioDeviceInfo
                // Returns the Boolean from AudioRecord.setPreferredDevice, so the caller learns
                // whether the routing request was accepted.
                return (target as AudioRecord).setPreferredDevice(device)
            }

            1 -> {
                val claimed = argument as AtomicBoolean
                // The compare-and-set lets only the first run sharing this AtomicBoolean release
                // the recorder. Later runs see true and skip, so release is attempted at most once
                // even when several cleanup paths fire.
                if (claimed.compareAndSet(false, true)) {
                    // A null recorder still leaves the flag set, so no later run will try to
                    // release.
                    val recorder = target as AudioRecord? ?: return Unit
                    try {
                        recorder.release()
                    } catch (e: Exception) {
                        // A failing release is logged and swallowed, so cleanup never throws to
                        // the caller.
                        Log.w("AudioPassthrough", "AudioRecord.release failed: ${e.javaClass.simpleName}: ${e.message}")
                    }
                }
                return Unit
            }

            2 -> {
                val engine = target as UvcEngine
                val camera = argument as CameraUVC
                // True only when the engine still holds this very camera instance, compared by
                // identity rather than equals, and reports ready. A callback for a replaced camera
                // therefore reads false.
                return engine.uvcCamera === camera && engine.cameraReadyState.value
            }

            3 -> {
                val client = target as EntitlementClient
                val userId = argument as String
                // Parses the lease only when the current account id equals userId. A null provider
                // or a different account makes the branch a no-op.
                if (client.accountIdProvider?.invoke() == userId) {
                    client.entitlementStore.parseLease(userId, client.scope, client.policy)
                }
                return Unit
            }

            4 -> {
                val manager = target as TrialEntitlementManager
                val tokenHolder = argument as Ref.ObjectRef<StoredToken?>
                CallbackInvoker.runCallback(manager.browserLoginFlightStore)
                val store = manager.tokenStore
                // The stored token is used only when grantStatus is not NONE. Otherwise, or when
                // that token is null, fallbackToken fills the holder, which the caller reads back
                // through the Ref after this returns.
                tokenHolder.element = (if (store.grantStatus() == GrantStatus.NONE) null else store.storedToken()) ?: store.fallbackToken()
                // Picks the error that decides the final state. A crypto-shredded credential
                // yields an IllegalStateException, and a thrown check is wrapped only when
                // persistence is unavailable. Any other thrown exception passes through unchanged.
                val error = try {
                    if (store.erasureState() == ErasureState.CRYPTO_SHREDDED) {
                        IllegalStateException("logout tombstone unavailable; credential crypto-shredded")
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    val error = e
                    if (!store.persistenceAvailable()) {
                        IllegalStateException("logout fail-closed persistence unavailable", error)
                    } else {
                        error
                    }
                }
                // The remote session and cached entitlement are cleared whatever error was chosen
                // above.
                manager.remoteService(null, null)
                manager.cachedEntitlement = null
                // A non-null error becomes Failed with code LOGOUT_PERSISTENCE and the error
                // message, or an empty string when that message is null. Otherwise the state
                // becomes IdleState.
                manager.stateFlow.value =
                    if (error != null) {
                        Failed("LOGOUT_PERSISTENCE", error.message.orEmpty())
                    } else {
                        IdleState
                    }
                return Unit
            }

            5 -> {
                val manager = target as TrialEntitlementManager
                val error = argument as AccountError
                // The remote session is cleared before the failure is published, and only the
                // error code is kept; the message stays empty.
                manager.remoteService(null, null)
                manager.stateFlow.value = Failed(error.code, "")
                return Unit
            }

            6 -> {
                val dispatcher = (target as TrialEntitlementManager).remoteService
                val grant = argument as CachedAccessToken
                val now = System.currentTimeMillis()
                // Passes the remaining lifetime in whole seconds, truncated by integer division.
                // For example, an expiry 90 500 ms after now gives 90 500 / 1000 = 90.
                dispatcher(grant.accessToken, ((grant.expiresAtEpochMillis - now) / 1000L).toInt())
                return Unit
            }

            7 -> {
                val limiter = target as SendLimiter
                val bucketKey = argument as String
                // The whole update runs under the limiter's monitor, so refill, token use and
                // counters change as one step for every thread locking the same limiter.
                kotlin.synchronized(limiter) {
                    val now = limiter.clock().toLong()
                    // refill(now) runs before any window is read, so the checks below see the
                    // limiter as of this call's timestamp.
                    limiter.refill(now)
                    // firstSeen is set once, on the first call, and never overwritten here.
                    if (limiter.firstSeen == null) {
                        limiter.firstSeen = now
                    }
                    // A bucket key seen for the first time gets a new SendWindow stamped with now.
                    val window = limiter.windows.getOrPut(bucketKey) { SendWindow(now) }
                    // A token is spent and pendingCount lowered only when the window still has a
                    // token. pendingCount is floored at zero, so 0 stays 0 rather than becoming
                    // -1.
                    if (window.tokens > 0) {
                        window.tokens -= 1
                        limiter.pendingCount = (limiter.pendingCount - 1).let { remaining -> if (remaining < 0) 0 else remaining }
                    }
                    // hits and totalCount grow on every call, even when no token was left, and
                    // publish() runs while the lock is still held.
                    window.hits += 1
                    limiter.totalCount += 1
                    limiter.publish()
                }
                return Unit
            }

            8 -> {
                val session = target as ReceiveSession
                val receiver = argument as ScreenShareReceiver
                // Returns true only if the session is the receiver's current one by identity, its
                // startTime equals the generation counter widened to Long, and no black frame was
                // flagged. Any mismatch returns false.
                return session === receiver.session &&
                    session.startTime == receiver.generation.get().toLong() &&
                    !session.blackFrameDetected
            }

            9 -> {
                val service = argument as ScreenShareService
                val recorder = target as AudioRecord
                // 3840 bytes holds 960 frames at 4 bytes each, which at 48 kHz is 20 ms of audio
                // per read.
                val buffer = ByteArray(3840)
                try {
                    // The loop runs until the service sets stopping. A read returning zero or a
                    // negative error code is skipped rather than ending the loop.
                    while (!service.stopping) {
                        val bytesRead = recorder.read(buffer, 0, buffer.size, AudioRecord.READ_BLOCKING)
                        if (bytesRead <= 0) continue

                        // Timestamp of the chunk's first frame: 4 bytes per frame at 48 kHz
                        val frames = bytesRead / 4
                        // Subtracts the chunk's duration from the current time. A full buffer
                        // gives 960 frames, and 960 × 1 000 000 / 48 000 = 20 000 µs, so pts lands
                        // 20 ms before the read returned.
                        val ptsUs = (System.nanoTime() / 1000) - ((frames * 1_000_000L) / 48000)
                        // Copies only the bytes read, so the packet owns its data and the buffer
                        // can be refilled on the next read.
                        val frame = buffer.copyOf(bytesRead)
                        // With no link session the chunk is discarded, but reading continues.
                        if (service.linkSession == null) continue
                        // The timestamp is clamped at zero, so an early chunk cannot carry a
                        // negative pts.
                        val packet = service.buildPacket(PacketType.AUDIO_FRAME, pts = ptsUs.coerceAtLeast(0L), payload = frame)
                        for (receiver in service.receivers) {
                            // A receiver reporting CLOSED is removed, closed and followed by a
                            // state publish. Any other enqueue result leaves the receiver in the
                            // list.
                            if (receiver.enqueue(packet) == EnqueueResult.CLOSED) {
                                service.receivers.remove(receiver)
                                receiver.close()
                                service.publishState()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception ends the capture loop. It is logged only when stopping was not
                    // requested, so an exception during a requested stop stays silent.
                    if (!service.stopping) {
                        FileLogger.warn("VexoLinkSender", "stage=audio_capture_stopped reason=audio_exception type=${e.javaClass.simpleName}")
                    }
                }
                return Unit
            }

            10 -> {
                val showDialog = argument as MutableState<Boolean>
                showDialog.value = false
                (target as AccountDeletionController).startDeletion()
                return Unit
            }

            11 -> {
                val state = argument as ZoomState
                d7.y_2.t(target as i7.e_2, null, ScrollAnimationTask(state, null), 3)
                return Unit
            }

            12 -> {
                // Stores the five guide fields as one JSON string under saved.v1. apply() updates
                // the in-memory preferences at once and writes to disk asynchronously.
                val config = argument as GuideConfiguration
                (target as SharedPreferences).edit()
                    .putString(
                        "saved.v1",
                        JSONObject()
                            .put("version", config.version)
                            .put("grid", config.grid)
                            .put("safe", config.safe)
                            .put("center", config.center)
                            .put("matte", config.matte)
                            .toString(),
                    )
                    .apply()
                return Unit
            }

            // Resets the guide to a default GuideConfiguration through the target callback. It
            // then clears the scanline, LCD grid, zebra and peaking flags and sets the scope index
            // to 0, all in one batch edit.
            13 -> {
                (target as (GuideConfiguration) -> Unit).invoke(GuideConfiguration())
                val prefs = argument as SharedPreferences
                prefs.edit()
                    .putBoolean("preview.scanlines.v1", false)
                    .putBoolean("preview.lcdGrid.v1", false)
                    .putInt("monitor.analysis.scope.v1", 0)
                    .putBoolean("monitor.analysis.zebra.v1", false)
                    .putBoolean("monitor.analysis.peaking.v1", false)
                    .apply()
                return Unit
            }

            14 -> {
                // The state's own toggle handler wins when present. A null state or a null handler
                // falls back to the view model's toggleMute.
                val mute = target as VolumeControlState?
                if (mute?.onToggleMute != null) {
                    mute.onToggleMute.invoke()
                } else {
                    (argument as CaptureViewModel).toggleMute()
                }
                return Unit
            }

            15 -> {
                val director = target as DirectorController
                val selected = argument as TransitionType
                // The choice is persisted by enum name first. The state copy then runs under
                // director.lock, so it cannot interleave with other updates that take the same
                // lock.
                director.settingsStore.prefs.edit().putString("transition", selected.name).apply()
                synchronized(director.lock) {
                    director.stateFlow.value = director.stateFlow.value.copy(transition = selected)
                }
                return Unit
            }

            16 -> {
                val uploader = target as DiagnoseUploader
                // Any non-idle upload result is cleared to UploadIdle before the supplied callback
                // runs.
                if (uploader.events.value !is UploadIdle) {
                    uploader.events.value = UploadIdle
                }
                (argument as () -> Any?).invoke()
                return Unit
            }

            17 -> {
                val context = target as Context
                val success = argument as UploadSuccess
                // Copies the ticket id as plain text, then confirms with a short toast.
                val clipboard = context.getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("Vexo Ticket", success.ticketId))
                Toast.makeText(context, context.getString(R.string.ticket_copied_toast), Toast.LENGTH_SHORT).show()
                return Unit
            }

            18 -> {
                // Clears the upload result as in opcode 16, but then sets the shared int state to
                // 1 instead of calling back.
                val uploader = target as DiagnoseUploader
                if (uploader.events.value !is UploadIdle) {
                    uploader.events.value = UploadIdle
                }
                (argument as MutableIntState).intValue = 1
                return Unit
            }

            19 -> {
                val file = (target as UploadError).localZip
                // Nothing is shared when the error carries no local zip.
                if (file != null) {
                    shareLogFile(argument as Context, file)
                }
                return Unit
            }

            20 -> {
                val studioState = argument as MutableState<StudioUiState>
                val viewModel = target as InboxViewModel
                val state = viewModel.stateFlow.value.reelEditor
                // Restarts analysis only for an open reel editor whose violationStatus is null and
                // whose session id is still in the session list. In every other case the state is
                // left unchanged.
                if (state != null && state.violationStatus() == null) {
                    val session = viewModel.stateFlow.value.sessions.firstOrNull { it.id == state.sessionId }
                    if (session != null) {
                        // The editor and any analysis error are cleared before startAnalysis. That
                        // call receives the editor's plan, the plan's aspect, and an ActionHandler
                        // built from 19 and studioState.
                        viewModel.stateFlow.update { current -> current.copy(analysisError = null, reelEditor = null) }
                        viewModel.startAnalysis(session, state.plan.aspect, state.plan, ActionHandler(19, studioState))
                    }
                }
                return Unit
            }

            21 -> {
                val session = argument as HighlightInboxSession
                val export = session.export
                // Existing clip files, plus the reel file when it exists
                val files: List<File> = if (export == null) {
                    emptyList()
                } else {
                    // Clip paths that are not regular files are dropped, and the reel, when
                    // present, is appended last.
                    val shared = export.clips.map { clip -> File(clip.path) }.filter { it.isFile }.toMutableList()
                    val reelPath = export.reelPath
                    if (reelPath != null) {
                        val reel = File(reelPath)
                        if (reel.isFile) {
                            shared.add(reel)
                        }
                    }
                    shared
                }
                // With no existing files, no intent is sent.
                if (files.isNotEmpty()) {
                    val context = target as Context
                    // Any failure while building URIs or starting the chooser is swallowed by
                    // runCatching, so the action ends quietly.
                    runCatching {
                        val uris = files.map { file ->
                            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                        }
                        val intent = Intent("android.intent.action.SEND_MULTIPLE")
                        intent.type = "video/mp4"
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", ArrayList(uris))
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Read permission on the content URIs goes to the receiving app. NEW_TASK
                        // is added to the chooser, which lets it start from a context that is not
                        // an Activity.
                        context.startActivity(
                            Intent.createChooser(intent, context.getString(2131887705))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                }
                return Unit
            }

            22 -> {
                (target as (CaptureResult) -> Unit).invoke(argument as CaptureResult)
                return Unit
            }

            23 -> {
                val result = target as HighlightEvent
                // The callback runs only when the event has a saved URI.
                result.savedUri?.let { uri ->
                    (argument as (android.net.Uri) -> Unit).invoke(uri)
                }
                return Unit
            }

            24 -> {
                (target as (Tier) -> Unit).invoke(argument as Tier)
                return Unit
            }

            25 -> {
                val selectedState = argument as MutableState<Tier?>
                val current = target as Tier
                // Uses the tier the user picked. If none was picked, it takes the next tier in
                // declaration order, or the current one when that is already last: for a last tier
                // at ordinal n-1, getOrElse(n) falls back to current.
                val selected = selectedState.value ?: Tier.entries.getOrElse(current.ordinal + 1) { current }
                return U.d_2.P(selected, U.P.u)
            }

            26 -> {
                val context = argument as Context
                val settings = target as SettingsStore
                // Shows the camera-blocked status, makes the grid visible, and records
                // pairing_finished as an error with reason camera_permission. Finally it turns the
                // flash off.
                settings.setStatusText(context.getString(R.string.link_state_camera_blocked))
                settings.setGridVisible(true)
                TelemetryEvents.trackLinkEvent(context, "pairing_finished", "sender", "qr", "error", "camera_permission")
                settings.setFlashOn(false)
                return Unit
            }

            27 -> {
                (target as (NearbyReceiver) -> Unit).invoke(argument as NearbyReceiver)
                return Unit
            }

            else -> {
                (target as (Boolean) -> Unit).invoke(true)
                // The target callback has already received true. Each settings action is then
                // tried in order, and the first one that resolves and starts yields the success
                // string id.
                val context = argument as Context
                val opened = SettingsActions.settingsActions.firstNotNullOfOrNull { action ->
                    val intent = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // An exception from resolveActivity counts as not startable rather than
                    // propagating.
                    val canStart = runCatching { intent.resolveActivity(context.packageManager) != null }.getOrDefault(false)
                    if (!canStart) return@firstNotNullOfOrNull null
                    try {
                        context.startActivity(intent)
                        Log.i("CastSettings", "Opened system cast settings action=$action")
                        R.string.cast_settings_opened
                    } catch (error: RuntimeException) {
                        Log.w("CastSettings", "System settings action failed: $action", error)
                        null
                    }
                }
                if (opened == null) {
                    Log.w("CastSettings", "No system cast settings activity available")
                }
                // A long toast reports either success or that no settings screen could be opened.
                Toast.makeText(
                    context,
                    if (opened == null) context.getString(R.string.cast_settings_unavailable) else context.getString(opened),
                    Toast.LENGTH_LONG,
                ).show()
                return Unit
            }
        }
    }
}
