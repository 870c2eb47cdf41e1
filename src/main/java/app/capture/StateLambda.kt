/*
 * Implements one multi-purpose callback whose integer kind picks which of seventeen numbered
 * behaviours, or a fallback, invoke runs, using three captured values plus the call argument. The
 * captured values are untyped and each branch casts them to the types it needs, so the constructor
 * arguments must match the chosen kind. Branches cover capture job bookkeeping, pairing and
 * screen-share state copies, preference listeners and writes, guide settings transfer, list
 * content, highlight sharing and export, surface handoff and texture view setup. Most branches
 * return Unit; kinds 1, 2, 4, 5 and 6 return a copied state, a disposable or a Boolean.
 */
package app.capture


import app.capture2.CaptureViewModel
import accessibility.PreferenceDisposable
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Handler
import android.util.Size
import android.view.Surface
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import app.effects.DisposableResult
import app.entitlement2.AdbControlType
import app.files.FileList
import app.firstrun.GuideAction
import app.layout.ListActionLambda
import app.lut.CurvePoint
import app.lut.LutPreviewEffect
import app.pairing.CaptureStatus
import app.pairing.ConnectionCallbacks
import app.pairing.EncoderQuality
import app.pairing.LinkSender
import app.pairing.ReceiveSession
import app.pairing.ReceiveState
import app.pairing.ReceiverState
import app.pairing.ScreenShareReceiver
import app.pairing.ServerHello
import app.pairing.VideoGeometry
import app.prefs.storeBoolean
import app.ui2.ComposeLambdaAdapter
import app.ui2.GuideAnalysisSetup
import app.ui2.GuideTransfer
import app.ui2.ListItemContent
import app.ui2.ListItemProbe
import app.ui2.ListenerEffect
import app.ui2.PreferenceBooleanListener
import app.ui2.PrefsState
import app.ui2.SettingsStore
import com.brariria.capturestudio.screenshare.ScreenShareService
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.hypot
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

// Shared implementation of several single-argument callbacks; [kind] selects which one runs.
class StateLambda(
    val owner: Any?,
    val holder: Any?,
    val callback: Any?,
    val kind: Int
) : (Any?) -> Any? {

    // Same as the primary constructor, with the first two captured values given in the other order.
    constructor(holder: Any?, owner: Any?, callback: Any?, kind: Int, swapped: Boolean) :
        this(owner, holder, callback, kind)

    /**
     * Dispatches on kind; a captured value of the wrong type for that kind fails with
     * ClassCastException at its cast, not at construction.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Removes the job from the queued set before handing it to the callback, so the
            // callback runs with the job already dequeued; both steps read the Ref, so they use
            // whatever job it holds when invoke runs.
            0 -> {
                (owner as CaptureViewModel).queuedMediaStartJobs.remove((holder as Ref.ObjectRef<Job>).element)
                (callback as (Job) -> Any?).invoke((holder as Ref.ObjectRef<Job>).element)
                return Unit
            }

            1 -> {
                val it = p1 as ReceiveState
                // Returns a new ReceiveState rather than changing the argument; phase is STREAMING
                // only once the session's video stage reports ready, otherwise WAITING_FOR_VIDEO.
                return it.copy(
                    phase = if (
                        (owner as ReceiveSession)
                            .configurationProgress
                            .videoStage
                            .ready
                    ) {
                        ReceiverState.STREAMING
                    } else {
                        ReceiverState.WAITING_FOR_VIDEO
                    },
                    deviceName = (holder as ServerHello).deviceName,
                    platform = (holder as ServerHello).platform,
                    videoWidth = (callback as VideoGeometry).codedWidth,
                    videoHeight = (callback as VideoGeometry).codedHeight,
                    fps = (holder as ServerHello).fps,
                    rotation = (holder as ServerHello).rotation,
                    audioAvailable = (holder as ServerHello).audioAvailable
                )
            }

            2 -> {
                val it = p1 as CaptureStatus
                val service = callback as ScreenShareService
                // owner becomes the applied quality and holder the requested one; size, fps and
                // bit rate are read from the service at call time, and any previous error is
                // cleared.
                return it.copy(
                    quality = owner as EncoderQuality,
                    requestedQuality = holder as EncoderQuality,
                    width = service.videoWidth,
                    height = service.videoHeight,
                    fps = service.frameRate,
                    bitRate = service.bitRate,
                    qualityChanged = holder !== owner,
                    error = null
                )
            }

            3 -> {
                val error = p1 as String
                // Only the exact text "Too many pairing attempts" maps to pairing_rate_limited;
                // any other message, including one differing only in case, becomes
                // pairing_rejected.
                val code = if (error == "Too many pairing attempts") {
                    "pairing_rate_limited"
                } else {
                    "pairing_rejected"
                }
                (holder as Ref.ObjectRef<String>).element = code
                (owner as LinkSender).send((callback as ScreenShareService).errorPacket(error))
                return Unit
            }

            4 -> {
                // The listener watches one key and writes into the given Compose state; it is
                // registered before returning a disposable that holds the same prefs and listener
                // instance.
                val listener = PreferenceBooleanListener(
                    key = holder as String,
                    prefs = owner as SharedPreferences,
                    state = callback as MutableState<Boolean>
                )
                (owner as SharedPreferences).registerOnSharedPreferenceChangeListener(listener)
                return PreferenceDisposable(4, owner, listener)
            }

            5 -> {
                val transfer = p1 as GuideTransfer

                // Without the composition-guides feature nothing is written and false is returned.
                if ((owner as CaptureViewModel).hasFeature(AdbControlType.COMPOSITION_GUIDES)) {
                    val analysis = transfer.analysis
                    // The FXAA change is attempted first; if it reports failure, false is returned
                    // before any preference is edited, so no part of the transfer is stored.
                    if (analysis != null &&
                        !LutPreviewEffect.setFxaaEnabled(
                            context = holder as Context,
                            enabled = analysis.fxaa
                        )
                    ) {
                        return false
                    }

                    val edit = (callback as SharedPreferences).edit()
                    val config = transfer.config

                    // Guide config is saved as one JSON object string with version, grid, safe,
                    // center and matte fields; scanline and LCD flags are stored as separate
                    // booleans.
                    edit.putString(
                        "current.v1",
                        JSONObject()
                            .put("version", config.version)
                            .put("grid", config.grid)
                            .put("safe", config.safe)
                            .put("center", config.center)
                            .put("matte", config.matte)
                            .toString()
                    )
                        .putBoolean("preview.scanlines.v1", transfer.scanlines)
                        .putBoolean("preview.lcdGrid.v1", transfer.lcd)

                    // Analysis keys are written only when the transfer carries analysis; the
                    // stored threshold is the value at thresholdIndex in
                    // GuideAnalysisSetup.levels, not the index, and an out-of-range index throws
                    // before apply.
                    analysis?.let {
                        edit.putInt("monitor.analysis.scope.v1", it.scope)
                            .putBoolean("monitor.analysis.zebra.v1", it.zebra)
                            .putBoolean("monitor.analysis.peaking.v1", it.peaking)
                            .putInt(
                                "monitor.analysis.threshold.v1",
                                GuideAnalysisSetup
                                    .levels[it.thresholdIndex]
                            )
                    }

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so true is returned without waiting for the write.
                    edit.apply()
                    return true
                }

                return false
            }

            6 -> {
                val callback = callback as (Any?) -> Any?
                val synchronized = AtomicBoolean(true)
                val handlers = ConnectionCallbacks()
                // The owner state is set to false as soon as the branch runs, before any handler
                // is registered.
                val listener = (owner as MutableState<Boolean>).also { it.value = false }
                val loading = holder as MutableState<Boolean>

                handlers.register(
                    ComposeLambdaAdapter(synchronized, loading, 4),
                    LambdaDispatch(17, synchronized, callback),
                    ListenerEffect(synchronized, listener, 0)
                )

                return DisposableResult(synchronized, handlers, loading, 1)
            }

            7 -> {
                // Passes the captured list's size as the count, and the same list to both the
                // probe and the content, along with the captured file and callback.
                val builder = p1 as F.l
                val items = owner as List<Any>
                builder.d(
                    items.size,
                    null,
                    ListItemProbe(4, items),
                    c0.a_2(
                        699646206,
                        ListItemContent(items, holder as File, callback as (Any?) -> Any?, 1),
                        true
                    )
                )
                return Unit
            }

            8 -> {
                // handled ends up false when no reason label matches the event or when any step
                // inside runCatching throws, such as resolving the URI or starting the chooser.
                val event = p1 as HighlightMoment
                val viewModel = owner as InboxViewModel
                val session = holder as HighlightInboxSession
                val context = callback as Context

                val handled = run {
                    val reasonId = InboxViewModel.findMatchingReasonLabel(event, session)
                        ?: return@run false

                    runCatching {
                        val filePath = reasonId
                        // A string containing "://" is parsed as a URI as is; anything else is
                        // treated as a local path and turned into a content URI through the
                        // authority packageName plus ".fileprovider".
                        val uri = if ("://" in filePath) {
                            Uri.parse(filePath)
                        } else {
                            FileProvider.getUriForFile(
                                context,
                                context.packageName + ".fileprovider",
                                File(filePath)
                            )
                        }

                        // The read-permission flag lets the receiving app open the content URI,
                        // and NEW_TASK on the chooser lets it start from a context that is not an
                        // activity.
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND)
                                    .apply {
                                        type = "video/mp4"
                                        putExtra(Intent.EXTRA_STREAM, uri)
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    },
                                context.getString(2131887710)
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )

                        true
                    }.getOrDefault(false)
                }

                // On failure only a message is put into state; nothing is retried.
                if (!handled) {
                    viewModel.stateFlow.update {
                        it.copy(messageRes = 2131887726)
                    }
                }

                return Unit
            }

            9 -> {
                val event = p1 as HighlightMoment
                val viewModel = owner as InboxViewModel
                val session = holder as HighlightInboxSession
                val done = callback as () -> Unit
                // The editorial label is looked up in the session feedback by event id and may be
                // null; it is what gets recorded and exported, separately from the matched reason
                // label.
                val editorialLabel =
                    (session.feedback.labels[event.id] as String?)
                val reasonId =
                    InboxViewModel.findMatchingReasonLabel(event, session)
                val sessionDownloading = session.id

                // Match path: records the event as useful, updates the session, then launches a
                // download of the single (event id, reason label) pair in the view-model scope, so
                // this returns before the download runs.
                if (reasonId != null) {
                    viewModel.recordTrigger(
                        event = event,
                        useful = true,
                        reasonId = editorialLabel
                    )

                    viewModel.updateSession(
                        sessionDownloading,
                        SessionUpdate(event, reasonId, 0)
                    )

                    // Waits until no other update holds the lock.
                    synchronized(viewModel.updateLock) {
                    }

                    val downloads = listOf(
                        Pair(
                            event.id,
                            reasonId
                        )
                    )

                    viewModel.viewModelScope.launch {
                        viewModel.enqueueDownloads(
                            items = downloads,
                            sessionId = sessionDownloading,
                            done = done
                        )
                    }

                    return Unit
                }

                val current = viewModel.stateFlow.value

                // Only one export runs at a time: while an exporting id is set, further requests
                // are ignored without a message.
                if (current.exportingId != null) {
                    return Unit
                }

                val filePath = session.sourcePath
                // Without a source path the user gets a message and no export starts.
                if (filePath == null) {
                    viewModel.stateFlow.update {
                        it.copy(messageRes = 2131887724)
                    }
                    return Unit
                }

                val animFile = session.clipToWindow(event)
                // Export needs the session's source marked available in state, where a missing
                // entry counts as unavailable, and a non-null clip window.
                if (
                    current.sourceAvailable[sessionDownloading] == true &&
                    animFile != null
                ) {
                    // exportingId is set before launching, so a second request arriving while the
                    // export runs hits the early return above.
                    viewModel.stateFlow.update {
                        it.copy(
                            exportingId = event.id,
                            messageRes = null
                        )
                    }

                    viewModel.viewModelScope.launch {
                        viewModel.exportClip(
                            event = event,
                            reasonId = editorialLabel,
                            session = session,
                            done = done,
                            source = filePath,
                            clip = animFile
                        )
                    }
                } else {
                    viewModel.stateFlow.update {
                        it.copy(messageRes = 2131887727)
                    }
                }

                return Unit
            }

            10 -> {
                // Copies the state's current list once so the count, probe and content all use the
                // same snapshot even if the state changes later.
                val items = (holder as MutableState<List<Any>>).value.toList()
                (p1 as E.h_2).e(
                    items.size,
                    null,
                    ListItemProbe(8, items),
                    c0.a_2(
                        -632812321,
                        ListItemContent(items, owner as CaptureViewModel, callback as MutableState<Any?>, 2),
                        true
                    )
                )
                return Unit
            }

            11 -> {
                // The argument is negated before storing, so true stores false in cameraReady;
                // then the screen-capture intent from MediaProjectionManager is launched through
                // the captured launcher.
                val enabled = (p1 as Boolean).not()

                (owner as SettingsStore).cameraReady.value = enabled

                (
                    (callback as MediaProjectionManager)
                        .createScreenCaptureIntent()
                    ).let {
                        (holder as ActivityResultLauncher<Intent>).launch(it)
                    }

                return Unit
            }

            12 -> {
                val items = p1 as List<Any>
                val value = holder as AtomicBoolean
                val callback = callback as PrefsState
                (owner as Handler).post(TaskRunner(value, callback, items, 23))
                return Unit
            }

            13 -> {
                val shellMode = p1 as Offset
                val unstableUrl = shellMode.x
                val context = owner as app.scope.A_2
                val panelTarget = (unstableUrl / (context.I shr 32).toInt()).toDouble()
                val panelVersion = (1 - shellMode.y / (context.I and 4294967295L).toInt()).toDouble()
                // Picks the first curve point within 0.08 of that position by straight-line
                // distance, or -1 when none is that close, and hands it back through the shared
                // IntRef.
                var metrics = (callback as MutableState<List<CurvePoint>>).value.indexOfFirst {
                    hypot(it.x - panelTarget, it.y - panelVersion) < 0.08
                }
                (holder as Ref.IntRef).element = metrics
                return Unit
            }

            14 -> {
                val autoCheck = (p1 as Boolean)
                val listener = (holder as MutableState<Boolean>)
                // The UI state is updated before the preference is stored.
                listener.value = autoCheck
                val preferences = owner as SharedPreferences
                preferences.storeBoolean("update_auto_check", autoCheck)
                // Turning auto-check off also turns auto-download off in both the UI state and
                // preferences; turning it on leaves auto-download as it was.
                if (!autoCheck) {
                    (callback as MutableState<Boolean>).value = false
                    preferences.edit()
                        .putBoolean("update_auto_download", false)
                        .apply()
                }
                return Unit
            }

            15 -> {
                // Unlike the snapshot kind, this uses the captured ArrayList directly with
                // ListActionLambda as the probe, so the count is the list's size at call time.
                val items = owner as ArrayList<Any>
                (p1 as E.h_2).e(
                    items.size,
                    null,
                    ListActionLambda(10, items),
                    c0.a_2(
                        -632812321,
                        ListItemContent(items, holder as MutableState<Any?>, callback as FileList, 3),
                        true
                    )
                )
                return Unit
            }

            16 -> {
                val surface = p1 as Surface?
                val surfaceObj = owner as AtomicReference<Surface?>
                // The surface is stored in both the AtomicReference and the Compose state, so both
                // holders see the same value, including null.
                surfaceObj.set(surface)
                val surfaceState = callback as MutableState<Surface?>
                surfaceState.value = surface
                val receiver = holder as ScreenShareReceiver
                // A null surface makes the receiver check recovery; a non-null one is handed over
                // only while still valid, and an invalid surface is stored but not used.
                if (surface == null) {
                    receiver.checkRecovery()
                } else {
                    if (surface.isValid()) {
                        receiver.onForeground(surface)
                    }
                }
                return Unit
            }

            else -> {
                // Runs for any kind outside 0 to 16.
                val view = p1 as AspectRatioTextureView
                LutPreviewEffect.attachView(view)
                // The view is attached to the LUT preview first, then given a GuideAction built
                // from the captured view model.
                LutPreviewEffect.setViewGeneration(view, GuideAction(owner as CaptureViewModel, 6))
                val size = holder as Size?
                if (size != null) {
                    view.setAspectRatio(
                        size.width,
                        size.height
                    )
                }

                // Hidden through alpha 0 rather than visibility, so the view keeps its layout
                // while the state is false.
                view.alpha =
                    if ((callback as State<Boolean>).value) {
                        1.0f
                    } else {
                        0.0f
                    }

                return Unit
            }
        }
    }
}
