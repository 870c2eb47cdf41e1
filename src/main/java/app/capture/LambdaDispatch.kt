/*
 * Runs one of thirty small behaviors chosen by caseId, packaged as a single (Any?) -> Any?
 * function object that can be passed wherever a one-argument callback is expected. Each instance
 * holds two captured values, metadataExpected and metadataEmitted, and every branch casts them and
 * the call-time event to the types it needs. Branches either act for their side effects and return
 * Unit, or compute and return a value such as a Boolean, a copied state, a Pair, a LinkRoute or an
 * HTTP response. The class keeps no mutable state of its own. Shared state lives in the objects it
 * is handed, such as the view model lock, LutManager, CurveStore and SharedPreferences.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.content.Context
import android.content.SharedPreferences
import android.net.RouteInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.Display
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.diagnose.DiagnoseUploader
import common.SharedLambda
import common.ValueRange
import java.io.File
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import keys.ItemKeyLambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.DiscoveredEndpoint
import link.InterfaceSnapshot
import link.InvitationSecret
import link.LinkCandidate
import link.LinkController
import link.LinkEndpoint
import link.LinkPhase
import link.LinkRoute
import link.LinkSession
import link.LinkStage
import link.LinkState
import link.NetUtils
import link.ReservationStatus
import link.RouteSelector
import link.SecureLinkSession
import link.StreamFormat
import link.SubnetResolver
import lut.LutPreset
import media.ImportMediaCoroutine
import media.MediaCondition
import media.MediaKind
import media.MediaSlot
import media.MediaSlotManager
import media.SlotUpdate
import model.CodecOptions
import model.OutputSettings
import model.SessionState
import render.RenderTask
import app.diagnose.Attachment
import rows.RowTypeLambda
import service.Analytics
import service.ExternalDisplayOutput
import service.FrameWorker
import service.PreviewService
import service.SignalStatus
import surface.PreviewSurface
import tools.CurveChannel
import tools.CurveSettings
import tools.CurveStore
import tools.DisplayPrefs
import tools.ImportLutCoroutine
import tools.LutManager
import tools.LutState
import ui.ContentTypeLambda
import ui.DisposeAction
import app.ui2.ListItemContent
import ui.MappingLambda
import ui.PairingCodeState
import ui.PairingScanState
import ui.PermissionUiState
import ui.RowItemContent

/**
 * The fields are fixed at construction but not type-checked until invoke runs. A pairing that does
 * not match caseId therefore fails with ClassCastException on the first call, not when the object
 * is built.
 */
class LambdaDispatch(
    @JvmField val caseId: Int,
    @JvmField val metadataExpected: Any?,
    @JvmField val metadataEmitted: Any?
) : (Any?) -> Any? {

    /**
     * Fixes caseId 14, the custom LUT import branch, which reads the view model from
     * metadataExpected and the context from metadataEmitted. That is why the arguments are
     * reordered here.
     */
    constructor(context: Context, viewModel: CaptureViewModel) : this(14, viewModel, context)

    /**
     * The meaning and type of event also depend on caseId. Branches that only act return Unit, and
     * a few return null from inside when a lookup fails.
     */
    override fun invoke(event: Any?): Any? {
        return when (caseId) {
            0 -> {
                val vm = metadataExpected as CaptureViewModel
                val targetJob = metadataEmitted as Job
                // Starts EnsureSessionCoroutine on the view model's application scope with the job
                // it should consider. The branch returns at once without waiting for it.
                vm.applicationScope.launch(d7.o0_2.i, block = EnsureSessionCoroutine(vm, targetJob, null))
                Unit
            }
            1 -> {
                val vm = metadataExpected as CaptureViewModel
                val disconnectJob = metadataEmitted as Ref.ObjectRef<*>
                // Clears disconnectJob only if it still holds the exact job this callback
                // captured, compared by identity under vm.lock. A newer job stored meanwhile by
                // another caller is then left in place.
                synchronized(vm.lock) {
                    val current = vm.disconnectJob
                    // The ref must be filled before this callback runs. A null element throws in
                    // the same way a lateinit read would.
                    val job = disconnectJob.element
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property disconnectJob has not been initialized"
                        )
                    if (current === job) {
                        vm.disconnectJob = null
                    }
                }
                Unit
            }
            2 -> {
                val vm = metadataExpected as CaptureViewModel
                // The worker is marked inactive before it is stopped, so observers see the change
                // even while the shutdown below blocks.
                vm.workerActive.value = false
                val callback: Any = metadataEmitted as FrameWorker
                // A worker that implements AutoCloseable is closed directly. Otherwise it must be
                // an ExecutorService, and anything else throws IllegalArgumentException.
                if (callback !is AutoCloseable) {
                    if (callback is ExecutorService) {
                        val executor = callback
                        // The shared common pool is never shut down here, since other code depends
                        // on it.
                        if (executor !== ForkJoinPool.commonPool()) {
                            var interrupted = false
                            var terminated = executor.isTerminated
                            if (!terminated) {
                                executor.shutdown()
                                // Wait for termination; the first interrupt forces shutdownNow.
                                while (!terminated) {
                                    try {
                                        // Waits in one-day slices until termination is reported,
                                        // so the loop ends only when the executor has actually
                                        // finished.
                                        terminated = executor.awaitTermination(1L, TimeUnit.DAYS)
                                    } catch (_: InterruptedException) {
                                        if (!interrupted) {
                                            executor.shutdownNow()
                                            interrupted = true
                                        }
                                    }
                                }
                                // Restores the interrupt flag that the wait swallowed, so callers
                                // further up still observe the interruption.
                                if (interrupted) {
                                    Thread.currentThread().interrupt()
                                }
                            }
                        }
                    } else {
                        throw IllegalArgumentException()
                    }
                } else {
                    callback.close()
                }
                Unit
            }
            3 -> {
                // event tells whether the signal is active on the display captured in
                // metadataEmitted.
                val isActive = event as Boolean
                val owner = metadataExpected as ExternalDisplayOutput
                val presentationDisplay = owner.presentation?.display
                if (presentationDisplay != null) {
                    val display = metadataEmitted as Display
                    // Reports only for the display that currently hosts the presentation. Events
                    // for any other display, or arriving while no presentation is shown, are
                    // ignored.
                    if (presentationDisplay.displayId == display.displayId) {
                        val status = if (isActive) SignalStatus.ACTIVE else SignalStatus.NO_SIGNAL
                        owner.statusListener.onStatusChanged(status, display.name)
                    }
                }
                Unit
            }
            4 -> {
                val context = metadataEmitted as Context
                val displayName = event as String
                // Reports true if a file with this name already exists in the captured directory.
                // Otherwise it asks MediaStore for a video with the same display name. For
                // example, clip.mp4 that is absent from the directory but indexed by MediaStore
                // still yields true.
                if (File(metadataExpected as File, displayName).exists()) {
                    true
                } else {
                    try {
                        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        val projection = arrayOf("_id")
                        val selection = "_display_name=?"
                        val selectionArgs = arrayOf(displayName)
                        // moveToFirst is true only when at least one row matched. A null cursor or
                        // any exception from the query counts as not found.
                        context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use {
                            it.moveToFirst()
                        } ?: false
                    } catch (e: Exception) {
                        false
                    }
                }
            }
            5 -> {
                val handler = (metadataExpected as PreviewService).handler
                val runnable = metadataEmitted as RenderTask
                // Handler.post returns false when the target looper is exiting. In that case the
                // task runs immediately on the calling thread instead of being dropped.
                if (!handler.post(runnable)) {
                    runnable.run()
                }
                Unit
            }
            6 -> {
                val state = event as SessionState
                val settings = metadataExpected as OutputSettings
                val codes = metadataEmitted as CodecOptions
                // Returns a new session state in which only the output settings and codec options
                // come from this callback. Every other argument is a fixed null, zero or false
                // passed to copyWith together with the trailing int.
                SessionState.copyWith(
                    state,
                    null,
                    settings,
                    null,
                    null,
                    null,
                    0f,
                    0f,
                    false,
                    null,
                    0f,
                    0f,
                    null,
                    0f,
                    0f,
                    null,
                    codes,
                    null,
                    false,
                    null,
                    0f,
                    4128763
                )
            }
            7 -> {
                val fields = metadataExpected as Map<String, String>
                val attachmentList = metadataEmitted as List<Attachment>
                val connection = event as HttpURLConnection
                // The random UUID suffix makes it very unlikely that the boundary text occurs
                // inside a field value or an attachment body.
                val boundary = "----CCDPBoundary" + UUID.randomUUID()
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                // The body is multipart/form-data: one part per text field, then one part per
                // attachment under the field name attachments, then the closing boundary ending in
                // a double dash. Each part's headers end with CRLF CRLF before its content.
                connection.outputStream.use { outputStream ->
                    for ((key, value) in fields) {
                        DiagnoseUploader.writeText(outputStream, "--$boundary\r\n")
                        DiagnoseUploader.writeText(
                            outputStream,
                            "Content-Disposition: form-data; name=\"$key\"\r\n\r\n"
                        )
                        DiagnoseUploader.writeText(outputStream, "$value\r\n")
                    }
                    for (attachment in attachmentList) {
                        DiagnoseUploader.writeText(outputStream, "--$boundary\r\n")
                        DiagnoseUploader.writeText(
                            outputStream,
                            "Content-Disposition: form-data; name=\"attachments\"; filename=\"" +
                                attachment.fileName + "\"\r\n"
                        )
                        DiagnoseUploader.writeText(outputStream, "Content-Type: " + attachment.contentType + "\r\n\r\n")
                        // Attachment bytes are written raw, not through writeText, so binary data
                        // passes through unchanged.
                        outputStream.write(attachment.data)
                        DiagnoseUploader.writeText(outputStream, "\r\n")
                    }
                    DiagnoseUploader.writeText(outputStream, "--$boundary--\r\n")
                }
                // Runs after the body has been fully written and closed. The parsed reply from
                // readResponse is this branch's return value.
                connection.connect()
                DiagnoseUploader.readResponse(connection)
            }
            8 -> {
                val level = event as Int
                // The branch acts only when the captured condition evaluates to true. event is the
                // level forwarded to showMessage.
                if ((metadataExpected as MediaCondition).invoke() as Boolean) {
                    val dir = metadataEmitted as MediaSlotManager
                    // Pending work is cancelled before the message is shown, and the store is
                    // refreshed only while its state is live.
                    dir.cancelPending()
                    dir.showMessage(level)
                    if (dir.store.state.value.isLive()) {
                        dir.refresh()
                    }
                }
                Unit
            }
            9 -> {
                // Builds a LinkRoute that lets this candidate interface reach listenAddr. Any step
                // that cannot be resolved makes the branch return null instead.
                val iface = event as LinkCandidate
                val result = SubnetResolver
                val listenAddr = metadataExpected as Inet4Address
                val network = iface.snapshot
                val ops = metadataEmitted as RouteSelector
                val prefix = network.prefixLengths
                val lp = iface.linkProperties

                val hotspotInfo: Int
                // Without link properties, the route prefix is the snapshot's prefix length for
                // the local address matching listenAddr. With link properties, the routes passing
                // both filters are compared and the longest prefix is kept. For example, /16 and
                // /24 routes both passing give 24.
                if (lp == null) {
                    val hostAddress = listenAddr.hostAddress ?: return null
                    val subnet = result.findLocalAddress(network, hostAddress) ?: return null
                    hotspotInfo = prefix[subnet] ?: return null
                } else {
                    val prefixes = lp.routes
                    hotspotInfo = prefixes.asSequence()
                        .filter(SharedLambda(12) as (RouteInfo) -> Boolean)
                        .filter(BoundLambda(11, ops, listenAddr) as (RouteInfo) -> Boolean)
                        .maxOfOrNull { it.destination.prefixLength }
                        ?: return null
                }

                // Ask the OS which local address would be used to reach the target.
                val localIp = runCatching {
                    // Connecting a UDP socket sends no packets. It only makes the OS choose a
                    // route and a local address, so the port just completes the target address.
                    DatagramSocket(null as SocketAddress?).use { socket ->
                        iface.network?.bindSocket(socket)
                        socket.connect(InetSocketAddress(listenAddr, 9))
                        (socket.localAddress as? Inet4Address)?.hostAddress
                    }
                }.getOrNull()

                // The OS-chosen address is preferred if it belongs to the snapshot and passes
                // isUsableAddress. A socket failure, caught by runCatching, or a rejected address
                // falls back to findLocalAddress on listenAddr.
                val group = localIp?.takeIf { network.addresses.contains(it) && NetUtils.isUsableAddress(it) }
                    ?: listenAddr.hostAddress?.let { result.findLocalAddress(network, it) }

                // A route cannot be built without a local address on this interface.
                if (group == null) return null

                // A prefix outside the IPv4 range 1..32 is dropped, leaving the endpoint without a
                // prefix rather than failing the route.
                val clientPrefix = prefix[group]?.takeIf { it in 1..32 }

                // The third argument is the route prefix length chosen above, kept separate from
                // the client's own prefix.
                LinkRoute(iface, LinkEndpoint(group, clientPrefix), hotspotInfo)
            }
            10 -> {
                val anchor = metadataExpected as InterfaceSnapshot
                val address = event as String
                // An address missing from the snapshot, or with a prefix outside 1..32, makes no
                // subnet test possible.
                val mask = anchor.prefixLengths[address]?.takeIf { it in 1..32 } ?: return null
                val bytes = NetUtils.parseOctets(address) ?: return null
                val data = NetUtils.parseOctets(metadataEmitted as String) ?: return null
                var remaining = mask

                // Compare the leading prefix bits octet by octet.
                var index = 0
                // Stops once the prefix bits are used up, so host bits past the mask are never
                // compared.
                while (index < bytes.size && remaining > 0) {
                    val count = remaining.coerceAtMost(8)
                    // Infix shl binds more loosely than minus, so this is 255 shl (8 - count). For
                    // count 4 that is 4080, masked to 240, binary 11110000. Count 8 gives 255.
                    val byteMask = (255 shl 8 - count) and 255
                    // Infix and binds tighter than !=, so both octets are masked before
                    // comparison. The first differing prefix bit rejects the address.
                    if (bytes[index] and byteMask != (byteMask and data[index])) {
                        return null
                    }
                    remaining -= count
                    index++
                }

                Pair(address, mask)
            }
            11 -> {
                val state = event as LinkStage
                // The new stage is wrapped in a BoundLambda and passed with the captured session
                // to updateStage. The controller decides when that wrapper runs.
                val sub = BoundLambda(state, 12)
                val cont = metadataEmitted as LinkSession
                (metadataExpected as LinkController).updateStage(cont, sub)
                Unit
            }
            12 -> {
                val lens = metadataExpected as LinkSession
                val res = metadataEmitted as StreamFormat
                val info = event as LinkState
                // Sets the phase to STREAMING if the session is already receiving video, otherwise
                // WAITING_FOR_VIDEO. Width, height and frame rate are taken from the stream
                // format.
                LinkState.copyWith(
                    info,
                    if (lens.state.video.isReceiving) LinkPhase.STREAMING else LinkPhase.WAITING_FOR_VIDEO,
                    null,
                    null,
                    null,
                    res.width,
                    res.height,
                    0,
                    res.frameRate,
                    false,
                    0L,
                    null,
                    false,
                    false,
                    12110
                )
            }
            13 -> {
                val password = metadataExpected as SecureLinkSession
                val sessionRef = metadataEmitted as Ref.ObjectRef<Any?>
                val secret = event as InvitationSecret
                // Locking the session object serializes reservation changes, so two callers
                // presenting the same secret cannot both claim it.
                synchronized(password) {
                    if (password.closed) throw IllegalStateException("Secure Vantor Link session is closed")
                    // The secret is matched by identity, not by equals, and only a reservation
                    // still awaiting authentication qualifies.
                    val session = password.reservations.firstOrNull {
                        it.secret === secret && it.status === ReservationStatus.AWAITING_AUTHENTICATION
                    } ?: throw IllegalStateException("Protocol 2 invitation reservation is unavailable")

                    // Moving the reservation to AUTHENTICATING means a repeated call with the same
                    // secret no longer finds it and throws.
                    session.status = ReservationStatus.AUTHENTICATING
                    F6.m_2.o(session.pendingItems)
                    // The active slot is released only if it points at this reservation, leaving
                    // any other active reservation in place.
                    if (password.activeReservation === session) {
                        password.activeReservation = null
                    }
                    // The handle is handed out through the ref because the value computed inside
                    // this synchronized block is not returned.
                    sessionRef.element = session.handle
                }
                Unit
            }
            14 -> {
                // A null uri does nothing.
                val uri = event as Uri?
                if (uri != null) {
                    val vm = metadataExpected as CaptureViewModel
                    // The preset switches to CUSTOM_LUT before the permission check, so it changes
                    // even when the import is refused.
                    vm.setLutPreset(LutPreset.CUSTOM_LUT)
                    val canImport = ViewModelLambda(vm, 23)
                    val context = metadataEmitted as Context
                    if (!(canImport.invoke() as Boolean)) {
                        LutManager.showMessage(2131889267)
                    } else {
                        val state = LutManager.state
                        // While one import is running, further picks are ignored, so only one
                        // import runs at a time.
                        if (!state.value.isImporting) {
                            // Each started import gets a fresh, strictly increasing id from the
                            // shared counter, and that id is passed to the coroutine.
                            val requestId = ++LutManager.requestCounter
                            state.value = LutState.copyWith(
                                state.value, false, null, 0, null, null, 0f, false,
                                false, false, true, false, 0, null, false, null, 32255
                            )
                            // The coroutine receives the application context rather than the
                            // caller's context, which may have a shorter life than the import.
                            val applicationContext = context.applicationContext
                            LutManager.scope.launch(
                                block = ImportLutCoroutine(requestId, canImport, applicationContext, uri, null)
                            )
                        }
                    }
                }
                Unit
            }
            15 -> {
                val scope = event as LazyListScope
                val keyLambda = SharedLambda(25)
                val items = metadataExpected as List<*>
                val size = items.size
                val key = ItemKeyLambda(1, keyLambda, items)
                val contentType = ContentTypeLambda(2, items)
                val content = RowItemContent(items, metadataEmitted as MutableState<*>, 1)
                // Registers one lazy row per list element. The key and content type for each index
                // are computed from the same list captured now.
                scope.items(
                    size,
                    key as (Int) -> Any,
                    contentType as (Int) -> Any?,
                    c0.a_2(-632812321, content, true) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
            16 -> {
                val index = event as Int
                // event is an index into the captured list of rates, and an index outside that
                // list throws.
                val rate = ((metadataEmitted as List<*>)[index] as Number).toFloat()
                DisplayPrefs.setFrameRate(metadataExpected as Context, rate)
                Unit
            }
            17 -> {
                val server = event as DiscoveredEndpoint
                // Discovered endpoints are forwarded only while the flag is set. Results that
                // arrive after it is cleared are dropped.
                if ((metadataExpected as AtomicBoolean).get()) {
                    (metadataEmitted as (Any?) -> Any?).invoke(server)
                }
                Unit
            }
            18 -> {
                val k = metadataExpected as MediaSlotManager
                val selectedMediaId = metadataEmitted as MutableState<Int?>
                val uri = event as Uri?
                if (uri != null) {
                    val mediaId = selectedMediaId.value
                    // Imports only when the manager is unlocked and its store is ready. Otherwise
                    // the user sees a message and nothing is imported.
                    if (!k.isLocked && k.store.state.value.isReady()) {
                        val media: MediaSlot
                        // A selected slot id must still exist in the library. With no selection, a
                        // free image slot is used. Either lookup failing clears the selection and
                        // stops.
                        if (mediaId != null) {
                            media = k.store.state.value.library.slots.firstOrNull { it.id == mediaId } ?: run {
                                selectedMediaId.value = null
                                return Unit
                            }
                        } else {
                            media = k.findFreeSlot(MediaKind.IMAGE, null) ?: run {
                                selectedMediaId.value = null
                                return Unit
                            }
                        }

                        // The same nanoTime stamp is stored in pendingImports and given to the
                        // coroutine, tying that run to this slot entry.
                        val nowNs = System.nanoTime()
                        k.pendingImports[media.id] = nowNs
                        k.updateSlot(SlotUpdate(media, 2))
                        k.scope.launch(block = ImportMediaCoroutine(k, uri, media, nowNs, mediaId, null))
                    } else {
                        k.showMessage(2131886816)
                    }
                }
                // The selection is cleared on every path that reaches here, including a null uri.
                selectedMediaId.value = null
                Unit
            }
            19 -> {
                val index = event as Int
                (metadataExpected as MutableIntState).intValue = index
                (metadataEmitted as MutableState<Any?>).value = null
                Unit
            }
            20 -> {
                val scope = event as LazyListScope
                val items = metadataExpected as ArrayList<*>
                val size = items.size
                val contentType = RowTypeLambda(7, items)
                val content = ListItemContent(items, metadataEmitted as MutableState<*>, 0)
                // A null key leaves the rows keyed by position, so reordering the list does not
                // keep per-row state with its item.
                scope.items(
                    size,
                    null,
                    contentType as (Int) -> Any?,
                    c0.a_2(-632812321, content, true) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
            21 -> {
                (metadataExpected as PreviewController).attach()
                DisposeAction(metadataEmitted as PreviewSurface, 0)
            }
            22 -> {
                val value = event as Double
                // Pick the range closest to the value; a containing range has distance 0.
                val nearest = (metadataExpected as List<ValueRange>).minByOrNull { range ->
                    if (value >= range.low && value <= range.high) {
                        0.0
                    } else {
                        min(abs(value - range.low), abs(value - range.high))
                    }
                }
                if (nearest != null) {
                    (metadataEmitted as (Any?) -> Any?).invoke(nearest)
                }
                Unit
            }
            23 -> {
                val prefs = metadataExpected as SharedPreferences
                val value = event as Boolean
                val key = metadataEmitted as String
                // The edit helper applies by default, so the write is asynchronous and the
                // caller-supplied key decides where the value lands.
                prefs.edit { putBoolean(key, value) }
                Unit
            }
            24 -> {
                val prefs = metadataExpected as SharedPreferences
                val index = event as Int
                // The index selects a threshold from the captured list, and that value is stored
                // under a fixed preference key.
                val threshold = ((metadataEmitted as List<*>)[index] as Number).toInt()
                prefs.edit { putInt("monitor.analysis.threshold.v1", threshold) }
                Unit
            }
            25 -> {
                val scope = event as LazyListScope
                // The list is read from the state at each invocation, so rows reflect its value at
                // the time the lazy list is built.
                val list = (metadataExpected as MutableState<*>).value as List<*>
                val keyLambda = MappingLambda(17)
                val size = list.size
                val key = ItemKeyLambda(9, keyLambda, list)
                val contentType = ContentTypeLambda(9, list)
                val content = ListItemContent(list, metadataEmitted as (Any?) -> Any?, 2)
                scope.items(
                    size,
                    key as (Int) -> Any,
                    contentType as (Int) -> Any?,
                    c0.a_2(-632812321, content, true) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
            26 -> {
                val granted = event as Boolean
                val state = metadataExpected as PermissionUiState
                if (granted) {
                    // On grant, any earlier denial message is cleared before scanning starts.
                    state.setMessage("")
                    state.setScanning(true)
                } else {
                    state.setMessage((metadataEmitted as Context).getString(2131888037))
                }
                Unit
            }
            27 -> {
                val text = event as String
                // Keeps only ASCII digits and then the first six. For example, "12a-34 5678"
                // becomes "123456".
                val digits = text.filter { it in '0'..'9' }
                val code = digits.take(6)
                val codeState = (metadataExpected as PairingCodeState).code
                codeState.value = code
                (metadataEmitted as SharedPreferences).edit(commit = false) {
                    putString("pairing_code", codeState.value)
                }
                Unit
            }
            28 -> {
                val granted = event as Boolean
                val state = metadataEmitted as PairingScanState
                // The denial flag is updated on both outcomes, so a later grant resets it.
                state.permissionDenied.value = !granted
                if (granted) {
                    state.setMessage("")
                    state.setError(false)
                    state.setScanning(true)
                } else {
                    val context = metadataExpected as Context
                    state.setMessage(context.getString(2131888036))
                    state.setError(true)
                    // Only the denied path records a finished pairing event with a camera
                    // permission error.
                    Analytics.logEvent(context, "pairing_finished", "sender", "qr", "error", "camera_permission")
                }
                Unit
            }
            else -> {
                // Any caseId outside 0..28 lands here. The current curve settings are saved with
                // the given channel's points replaced by event.
                val points = event as List<*>
                val channel = metadataExpected as CurveChannel
                val context = metadataEmitted as Context
                val current = CurveStore.state.value
                CurveStore.save(
                    context,
                    CurveSettings.copyWith(
                        current, null, null, current.curves.withPoints(channel, points),
                        null, null, null, null, 247
                    )
                )
                Unit
            }
        }
    }
}
