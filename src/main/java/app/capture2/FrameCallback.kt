/*
 * Runs one of several UI and capture callbacks from a single function object. The integer branch
 * picks the behaviour, and each branch casts the four captured values and the argument to the
 * types it expects. The secondary constructors fix the branch number and decide which slot each
 * argument lands in. Any other use of the primary constructor must pass values of the matching
 * types, or the casts fail at runtime. Most branches return Unit, but branch 6 and the fallback
 * branch return a newly built object to the caller.
 */
package app.capture2

import app.capture.InboxViewModel
import app.capture.SaveThemeContinuation
import app.capture.StudioUiState
import app.capture3.HighlightAutoSlicer
import app.capture3.RemoveHighlightClipCoroutine
import app.android.CoerceUtils
import app.appearance.PreviewStyle
import app.lut.PreviewController
import app.lut2.ItemInfo
import app.lut2.LutCatalog
import app.runner.TaskRunner
import app.sync.UserDataUiState
import app.ui2.AdbSettingsScreens
import app.ui2.CameraProviderHolder
import app.ui2.CleanupTask
import app.ui2.DispatchLambda2
import app.ui2.PrefsState
import app.ui2.resetPlayer
import app.ui3.recordRecentLook
import app.enhance.DeviceRecord
import app.enhance.Extent
import app.pairing.ConnectStage
import app.pairing.ConnectionCallbacks
import app.pairing.ErrorCode
import app.pairing.NetworkDiagnostics
import accessibility.RemoveObserverHandle
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.brariria.capturestudio.MainActivity
import com.jiangdg.ausbc.render.RunnableTask
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import i5.k0_2
import java.io.File
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import T6.e_2
import v1.SyncObserver
import X1.A_2
import X1.C_2
import X1.D_2
import X1.E_2
import X1.F_2
import X1.G_2
import X1.I_2
import X1.L_2

/**
 * Shared callback whose behaviour is selected by [branch]; the four captured values
 * mean different things for each branch.
 */
class FrameCallback(
    @JvmField val owner: Any?,
    @JvmField val holder: Any?,
    @JvmField val state: Any?,
    @JvmField val target: Any?,
    @JvmField val branch: Int,
) : (Any?) -> Any? {

    /**
     * Branch 2: the view model is the owner and the studio state holds the current selection. The
     * string state is passed with the player to resetPlayer when the selection changes.
     */
    constructor(
        owner: InboxViewModel,
        state: MutableState<StudioUiState>,
        holder: f2.m_2,
        target: MutableState<String?>,
    ) : this(owner, holder, state, target, 2)

    /**
     * Branch 3: owner is the session searched for a clip, and state receives the id of the moment
     * that starts playing. The sourceAvailable map in target decides whether the source file may
     * be clipped.
     */
    constructor(
        owner: HighlightInboxSession,
        viewModel: InboxViewModel,
        holder: f2.m_2,
        state: MutableState<String?>,
        target: MutableState<StudioUiState>,
    ) : this(owner, holder, state, target, 3)

    /**
     * Branch 10: state and target receive the camera and audio grants, and holder is set to true
     * once the results arrive.
     */
    constructor(
        owner: e_2,
        state: MutableState<Boolean>,
        target: MutableState<Boolean>,
        holder: MutableState<Boolean>,
    ) : this(owner, holder, state, target, 10)

    /**
     * Branch 9: state is the ordered list of look codes and target is the premium flag. The
     * context and preferences are handed on to recordRecentLook.
     */
    constructor(
        state: MutableState<List<String>>,
        target: MutableState<Boolean>,
        owner: Context,
        holder: SharedPreferences,
    ) : this(owner, holder, state, target, 9)

    /**
     * If the branch and the captured values do not match, invoke fails at the first cast of that
     * branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (branch) {
            0 -> {
                val selected = p1 as PreviewStyle
                val userState = state as MutableState<UserDataUiState>
                var replica = userState.value.replica
                // The replica is used only when sync is enabled; otherwise the choice is applied
                // locally.
                if (replica == null || !userState.value.syncEnabled) {
                    replica = null
                }
                val code = selected.name
                // With a replica, the change goes through the view model's replay request, and
                // neither target nor the preferences are touched here. Without one, the state
                // updates at once and the code is stored under "preferredAppearance" through
                // apply.
                if (replica != null) {
                    val viewModel = (owner as MainActivity).captureViewModel
                    viewModel.requestReplay(SaveThemeContinuation(viewModel, replica, code, null))
                } else {
                    (target as MutableState<PreviewStyle>).value = selected
                    (holder as SharedPreferences).edit().putString("preferredAppearance", code).apply()
                }
                Unit
            }
            1 -> {
                val argb = p1 as IntArray?
                val frame = holder as Bitmap
                val record = state as DeviceRecord
                val consumer = target as DispatchLambda2
                val view = record.view
                if (argb != null) {
                    val extent = owner as Extent
                    // The array must hold exactly one int per pixel, so 640x480 needs 307200
                    // entries. Any other size, like a null array, takes the drop path below.
                    if (argb.size == extent.width * extent.height) {
                        val bitmap = Bitmap.createBitmap(extent.width, extent.height, Bitmap.Config.ARGB_8888)
                        bitmap.setPixels(argb, 0, extent.width, 0, 0, extent.width, extent.height)
                        // Returning early keeps the original frame from being recycled, because
                        // both bitmaps are handed to the task posted on the view.
                        view.post(TaskRunner(consumer, bitmap, frame, 19))
                        return Unit
                    }
                }
                // Missing or mismatched pixel data: drop the frame.
                frame.recycle()
                view.post(RunnableTask(consumer, 14))
                Unit
            }
            2 -> {
                val id = p1 as String
                val studioState = state as MutableState<StudioUiState>
                // The player is reset only when the selection actually changes, so re-selecting
                // the current id keeps playback going.
                if (id != studioState.value.selectedId) {
                    resetPlayer(holder as f2.m_2, target as MutableState<String?>)
                }
                val viewModel = owner as InboxViewModel
                // Retry until the selection is swapped in without a concurrent update in between.
                while (true) {
                    val stateFlow = viewModel.stateFlow
                    val current = stateFlow.value
                    // compareAndSet compares by equality. If another writer replaced the value
                    // between the read and the write, the loop rereads and retries with the fresh
                    // state instead of overwriting it.
                    if (stateFlow.compareAndSet(current, current.copy(selectedId = id))) {
                        break
                    }
                }
                Unit
            }
            3 -> {
                val moment = p1 as HighlightMoment
                val session = owner as HighlightInboxSession
                // A matching reason label is treated as a playable location and takes precedence
                // over clipping the session's source file.
                val reasonLabel = InboxViewModel.findMatchingReasonLabel(moment, session)
                val player = holder as f2.m_2
                val playingId = state as MutableState<String?>
                val eventId = moment.id
                if (reasonLabel != null) {
                    resetPlayer(player, playingId)
                    val uri = if (!reasonLabel.startsWith("content://") && !reasonLabel.startsWith("file://")) {
                        Uri.fromFile(File(reasonLabel))
                    } else {
                        Uri.parse(reasonLabel)
                    }
                    (player as R.s_2).q(I_2.b(uri))
                    val playback = player as f2.z_2
                    playback.M()
                    playback.T(true)
                    // playingId is set only after playback starts, so branch 4 can compare against
                    // it to stop the right moment.
                    playingId.value = eventId
                } else {
                    val sourcePath = session.sourcePath
                    // Nothing plays and playingId keeps its old value in any of these cases: there
                    // is no source path, clipToWindow returns null, or the session's source is not
                    // marked available.
                    if (sourcePath != null) {
                        val segment = session.clipToWindow(moment)
                        if (segment != null &&
                            (target as MutableState<StudioUiState>).value.sourceAvailable[session.id] == true
                        ) {
                            resetPlayer(player, playingId)
                            val list = Collections.EMPTY_LIST
                            val emptyList = k0_2.t
                            val liveBuilder = D_2()
                            val requestMetadata = G_2.a
                            val uri = if (!sourcePath.startsWith("content://") && !sourcePath.startsWith("file://")) {
                                Uri.fromFile(File(sourcePath))
                            } else {
                                Uri.parse(sourcePath)
                            }
                            // Play only the segment's window of the source file.
                            val clipBuilder = A_2()
                            // Segment bounds are in seconds and are scaled to milliseconds before
                            // conversion, so a 2.5 to 7.25 window becomes 2500 and 7250.
                            val start = media.B_2.H((segment.start * 1000.0).toLong())
                            // The converted start is required to be non-negative.
                            a2.a_2.g(start >= 0L)
                            clipBuilder.a = start
                            val end = media.B_2.H((segment.end * 1000.0).toLong())
                            // The converted end may be Long.MIN_VALUE or any non-negative value.
                            a2.a_2.g(end == Long.MIN_VALUE || end >= 0L)
                            clipBuilder.b = end
                            val clipping = X1.B_2(clipBuilder).a()
                            val localConfig = F_2(uri, null, null, list, emptyList, -9223372036854775807L)
                            val mediaItem = I_2("", C_2(clipping), localConfig, E_2(liveBuilder), L_2.y, requestMetadata)
                            (player as R.s_2).q(mediaItem)
                            val playback = player as f2.z_2
                            playback.M()
                            playback.T(true)
                            playingId.value = eventId
                        }
                    }
                }
                Unit
            }
            4 -> {
                val event = p1 as HighlightMoment
                val playingId = state as MutableState<String?>
                val eventId = event.id
                // Playback is stopped first if the moment being removed is the one playing.
                if (playingId.value == eventId) {
                    resetPlayer(target as f2.m_2, playingId)
                }
                val viewModel = owner as InboxViewModel
                val session = holder as HighlightInboxSession
                // The label looked up by event id may be absent, in which case null is passed on.
                viewModel.recordTrigger(event, false, session.feedback.labels[eventId] as String?)
                viewModel.updateSession(session.id) { it.copy(focusEventId = event.id) }
                synchronized(viewModel.updateLock) {
                    viewModel.slicer.javaClass
                }
                val directory = session.directory
                // Clip removal is launched on the slicer's scope after the state updates, so this
                // call returns without waiting for it.
                HighlightAutoSlicer.scope.launch(block = RemoveHighlightClipCoroutine(directory, eventId, null))
                Unit
            }
            5 -> {
                val offset = p1 as l0.c_2
                val min = owner as Double?
                if (min != null) {
                    val max = holder as Double?
                    if (max != null && !(max <= min)) {
                        val bounds = state as w0.A_2
                        // The width comes from the upper 32 bits of bounds.I and must be positive
                        // to be divided by. For example, min 0, max 10, width 200 and position 50
                        // give a fraction of 0.25 and report 2.5. Positions past either edge clamp
                        // to min or max.
                        if ((bounds.I shr 32).toInt() > 0) {
                            // Map the horizontal position across the width onto the [min, max] range.
                            val value = (max - min) *
                                CoerceUtils.clamp(l0.c_2.d(offset.a) / (bounds.I shr 32).toInt(), 0.0f, 1.0f) + min
                            (target as (Double) -> Unit).invoke(value)
                        }
                    }
                }
                Unit
            }
            6 -> {
                val scanner = state as BarcodeScanner
                val executor = target as ExecutorService
                val scanning = owner as AtomicBoolean
                val providerHolder = holder as CameraProviderHolder
                // The cleanup task is built and returned, not run here.
                CleanupTask(scanning, providerHolder, scanner, executor, 1)
            }
            7 -> {
                val diagnostics = target as NetworkDiagnostics
                val reason = p1 as String
                val prefs = owner as PrefsState
                // The selection and the pending callbacks are cleared before the message is
                // chosen, whatever the reason.
                prefs.selectedItem.value = null
                (holder as ConnectionCallbacks).clear()
                val messageRes = if (reason == "wifi") {
                    // If diagnosing throws, the code falls back to ErrorCode.OK. If no string
                    // resource maps to the code, a fixed resource is used. Any reason other than
                    // "wifi" or "expired" gets its own fixed message.
                    val code = runCatching { diagnostics.diagnose(ConnectStage.PREFLIGHT, null) }
                        .getOrDefault(ErrorCode.OK)
                    AdbSettingsScreens.errorCodeToStringRes(code) ?: 2131888051
                } else if (reason == "expired") {
                    2131888039
                } else {
                    2131888050
                }
                prefs.setToken((state as Context).getString(messageRes))
                Unit
            }
            8 -> {
                val barcodes = p1 as List<Barcode>
                var rawValue: String? = null
                // Barcodes without a raw value are skipped, so an empty list or a list of all-null
                // values delivers nothing.
                for (barcode in barcodes) {
                    val value = barcode.rawValue
                    if (value != null) {
                        rawValue = value
                        break
                    }
                }
                // Only the first detected value is delivered.
                if (rawValue != null && (holder as AtomicBoolean).compareAndSet(false, true)) {
                    // The holder flag is set once and never cleared here, so later scans are
                    // ignored even if they carry new values. Delivery runs through the handler's
                    // queue.
                    val runner = TaskRunner(state as AtomicBoolean, target as (String) -> Unit, rawValue, 24)
                    (owner as Handler).post(runner)
                }
                Unit
            }
            9 -> {
                if (p1 as Boolean) {
                    val selected = state as MutableState<List<String>>
                    val premium = target as MutableState<Boolean>
                    var look: ItemInfo? = null
                    // Codes are tried in list order, and a code counts only if its preset is free
                    // or premium is on.
                    for (code in selected.value) {
                        look = LutCatalog.presets.firstOrNull {
                            it.code == code && (it.tier == "free" || premium.value)
                        }
                        if (look != null) {
                            break
                        }
                    }
                    // As a fallback, the first usable preset in catalog order is taken. If none
                    // qualifies, for example when there are no free presets and premium is off,
                    // nothing is recorded.
                    if (look == null) {
                        look = LutCatalog.presets.firstOrNull { it.tier == "free" || premium.value }
                    }
                    if (look != null) {
                        recordRecentLook(owner as Context, premium, holder as SharedPreferences, selected, look)
                    }
                } else {
                    // A false argument resets the preview controller instead of choosing a look.
                    PreviewController.reset()
                }
                Unit
            }
            10 -> {
                val results = p1 as Map<String, Boolean>
                val cameraGranted = state as MutableState<Boolean>
                // A permission missing from the result map counts as denied.
                cameraGranted.value = results["android.permission.CAMERA"] == true
                val audioGranted = target as MutableState<Boolean>
                // Both grant states are written before holder is set to true and before the owner
                // is called with the two values.
                audioGranted.value = results["android.permission.RECORD_AUDIO"] == true
                (holder as MutableState<Boolean>).value = true
                (owner as e_2).e(cameraGranted.value, audioGranted.value)
                Unit
            }
            else -> {
                // Every branch number not matched above lands here, including negative ones.
                val first = state as MutableState<Any?>
                val second = target as MutableState<Any?>
                val context = holder as Context
                val syncObserver = SyncObserver(context, first, second, 1)
                val lifecycleOwner = owner as LifecycleOwner
                lifecycleOwner.lifecycle.addObserver(syncObserver)
                // The returned handle is built from the lifecycle owner and the observer that was
                // just added.
                RemoveObserverHandle(11, lifecycleOwner, syncObserver)
            }
        }
    }
}
