/*
 * A single function object whose behavior depends on the integer `branch`. Its five untyped slots
 * hold whatever that branch casts them to when `invoke` runs. Three constructors fix the branch
 * and place typed arguments in the slots that branch reads. The other two constructors let the
 * caller choose the branch. Depending on the branch, `invoke` fills a LazyListScope, applies an
 * aspect, connects from invitation text, starts receiver discovery, saves a before/after
 * comparison, builds a TextureView or registers a lifecycle observer. If the constructor and the
 * branch do not match, the mismatch only shows up as a ClassCastException inside `invoke`.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.os.Handler
import android.view.Surface
import android.view.TextureView
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.LifecycleOwner
import com.jiangdg.ausbc.render.RunnableTask
import capture.CaptureController
import app.capture.ReelEditorState
import app.capture.StateLambda
import connection.OnceGuard
import editor.ReelListState
import effects.ObserverDisposer
import app.enhance.UpscalerProfile
import highlight.ByteFormat
import highlight.HighlightReelPlan
import highlight.MediaItem
import highlight.RankedResult
import java.security.SecureRandom
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.layout.ListActionLambda
import lifecycle.LifecycleHook
import app.pairing.DiscoveryCodec
import app.pairing.LinkReadiness
import link.PresenceTransport
import app.pairing.ReceiveState
import app.pairing.ScreenShareReceiver
import link.ServiceRegistrationListener
import listing.IndexKeyLambda
import org.json.JSONObject
import presence.Disposable
import app.firstrun.PreviewSurfaceListener
import preview.previewFlags
import sheet.SheetController

class DispatchLambda2 : (Any?) -> Any? {
    /**
     * Picks the case in `invoke`. Values 0 through 6 each have their own case, and any other value
     * runs the lifecycle-observer case.
     */
    @JvmField
    val branch: Int

    /**
     * The slots have no fixed type. The same slot means different things per branch: `first` is a
     * Context in branch 5 but a ReceiveState in branches 4 and 6.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    @JvmField
    val fourth: Any?

    @JvmField
    val fifth: Any?

    constructor(
        third: MutableState<*>,
        fourth: MutableState<*>,
        fifth: MutableState<*>,
        first: Context,
        second: CoroutineScope
    ) {
        // Branch 5 reads `first` as the Context for strings, `second` as the scope that launches
        // the save, `third` as the saving flag, `fourth` as the message and `fifth` as the
        // upscaler profile.
        this.branch = 5
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    constructor(
        third: MutableState<*>,
        first: ReceiveState,
        second: (Any?) -> Any?,
        fourth: MutableState<*>,
        fifth: (Any?) -> Any?
    ) {
        // Branch 6 reads `third` as the holder of the created view, `fourth` as the frame state,
        // `fifth` as the network-label callback, `first` as the ReceiveState and `second` as the
        // resolution callback.
        this.branch = 6
        this.third = third
        this.first = first
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
    }

    constructor(
        first: Surface?,
        fifth: () -> Boolean,
        second: ScreenShareReceiver,
        fourth: PrefsState,
        third: Context
    ) {
        // Branch 3 reads the surface, a readiness check, the receiver, the status holder and a
        // Context for the failure label.
        this.branch = 3
        this.first = first
        this.fifth = fifth
        this.second = second
        this.fourth = fourth
        this.third = third
    }

    constructor(
        first: Any?,
        second: Any?,
        fourth: Any?,
        third: MutableState<*>,
        fifth: MutableState<*>,
        branch: Int
    ) {
        // The caller supplies the branch. This form suits cases that read `third` and `fifth` as
        // MutableState, such as branch 0's expansion flag or the default case's view and update
        // states.
        this.branch = branch
        this.first = first
        this.second = second
        this.fourth = fourth
        this.third = third
        this.fifth = fifth
    }

    constructor(
        first: Any?,
        second: Any?,
        fourth: Any?,
        fifth: Any?,
        third: Any?,
        branch: Int
    ) {
        // A fully untyped form. Any branch can be built with it, and the casts happen only in
        // `invoke`.
        this.branch = branch
        this.first = first
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.third = third
    }

    /**
     * Branches 0, 1, 2, 3 and 5 return Unit. Branch 4 and the default case return a disposer
     * object, and branch 6 returns the new TextureView.
     */
    override fun invoke(value: Any?): Any? {
        when (branch) {
            // Builds list content. It is a flat list when no ranked result exists, and otherwise a
            // tiered layout with optional personalized and lower-tier sections.
            0 -> {
                val scope = value as LazyListScope
                val itemContent = fourth as ComposableLambda
                val result = first as RankedResult?
                if (result == null) {
                    val list = second as List<*>
                    scope.items(
                        list.size,
                        IndexKeyLambda(5, ItemKeyLambda(8), list),
                        ItemTypeLambda(5, list),
                        composableLambdaInstance(-632812321, true, ItemContentLambda(list, itemContent, 1))
                    )
                } else {
                    // The personalized item is emitted first and only when the flag is set. Its
                    // content comes from the function in `fifth`.
                    if (result.personalized) {
                        scope.item(
                            key = "personalized",
                            content = composableLambdaInstance(
                                -1098002884,
                                true,
                                ComposeSlotRenderer(fifth as () -> Any?, 5)
                            )
                        )
                    }
                    val more = result.more
                    // The featured header appears only when a lower tier exists. A result whose
                    // `more` is empty shows its featured items with no header.
                    if (!more.isEmpty()) {
                        scope.item(key = "tier-featured", content = TierSingletons.featuredHeader)
                    }
                    val featured = result.featured
                    // Featured items are always emitted, so an empty featured list simply adds
                    // zero items.
                    scope.items(
                        featured.size,
                        IndexKeyLambda(6, ItemKeyLambda(9), featured),
                        ListActionLambda(9, featured),
                        composableLambdaInstance(-632812321, true, TierItemContent(1, itemContent, featured))
                    )
                    if (!more.isEmpty()) {
                        // `third` holds the expansion flag. The toggle item below receives the
                        // same state, so it can change what the check further down reads.
                        val expanded = third as MutableState<Boolean>
                        scope.item(
                            key = "tier-more",
                            content = composableLambdaInstance(
                                2087204532,
                                true,
                                TierToggleContent(5, result, expanded)
                            )
                        )
                        // The lower tier is only listed while expanded
                        if (expanded.value) {
                            scope.items(
                                more.size,
                                IndexKeyLambda(4, ItemKeyLambda(10), more),
                                ListActionLambda(8, more),
                                composableLambdaInstance(-632812321, true, TierItemContent(0, itemContent, more))
                            )
                        }
                    }
                }
                return Unit
            }

            // Receives the chosen aspect string. The sheet in `fourth` is closed first. Then the
            // aspect is applied to the media item in `second`, with a callback that reports into
            // the state in `fifth`.
            1 -> {
                val aspect = value as String
                closeSheet(fourth as SheetController, third as MutableState<*>)
                val onDone = ResultCallback(20, fifth as MutableState<*>)
                val presets = CaptureController.presets
                (first as CaptureController).applyAspect(second as MediaItem, aspect, null, onDone)
                return Unit
            }

            // Emits one item per clip in the plan. If the editor has sources, it then emits a
            // single item built from the list state, followed by one item per source. Clips and
            // sources share the same selection callback and selection state.
            2 -> {
                val scope = value as LazyListScope
                val plan = first as HighlightReelPlan
                val count = plan.clips.size
                val editor = second as ReelEditorState
                val listState = fourth as ReelListState
                val onSelect = fifth as (Any?) -> Any?
                val selection = third as MutableState<*>
                scope.items(
                    count,
                    itemContent = composableLambdaInstance(
                        -90285626,
                        true,
                        RankedItemContent(editor, listState, onSelect, selection, plan)
                    )
                )
                // Sources are read after the clips are added. An empty source list adds neither
                // the single item nor any source items.
                val sources = editor.sources()
                if (!sources.isEmpty()) {
                    scope.item(
                        content = composableLambdaInstance(
                            433748440,
                            true,
                            ComposeSlotRenderer(listState, 4)
                        )
                    )
                    scope.items(
                        sources.size,
                        itemContent = composableLambdaInstance(
                            -2035480991,
                            true,
                            SourceListItem(sources, onSelect, selection)
                        )
                    )
                }
                return Unit
            }

            3 -> {
                val invitationText = value as String
                val surface = first as Surface?
                val status = fourth as PrefsState
                // The checks short-circuit in order, so `connectFromInvitation` is attempted only
                // with a non-null, valid surface and when `fifth` returns true. Any false sets the
                // failure label.
                if (surface == null || !surface.isValid || !(fifth as () -> Boolean).invoke() ||
                    !(second as ScreenShareReceiver).connectFromInvitation(invitationText, surface)
                ) {
                    status.label = (third as Context).getString(2131888100)
                }
                // Runs on success and on failure alike, so the connecting state is always cleared
                // once the attempt ends.
                status.setConnecting(false)
                return Unit
            }

            // Starts up to three discovery parts for the receiver and returns one disposer that
            // holds all of them. Each part is built only when the receive state is inactive and
            // the link is ready, and it is null otherwise, so the disposer must accept nulls.
            4 -> {
                // Shared between the restart callback and the returned disposer, which both get
                // this same instance.
                val firstFrame = AtomicBoolean(true)
                val receiveState = first as ReceiveState
                val active = receiveState.isActive()
                val status = fourth as PrefsState
                val readiness = second as LinkReadiness
                val presence: Disposable?
                if (!active && readiness.isReady()) {
                    val restart = StateLambda(third as Handler, firstFrame, status, 12)
                    presence = Disposable(null, restart, 3)
                    presence.start()
                } else {
                    // When discovery is not started, the peer list is emptied instead of leaving
                    // earlier peers shown.
                    status.peers.value = emptyList()
                    presence = null
                }
                val codePattern = DiscoveryCodec.DEVICE_ID_PATTERN
                // Eight random bytes, formatted by ByteFormat into a session id. The same id is
                // the broadcaster's session and the DNS-SD service name.
                val pairingCode = ByteArray(8)
                SecureRandom().nextBytes(pairingCode)
                val sessionId = pairingCode.joinToString("", transform = ByteFormat(15))
                val context = fifth as Context
                val broadcaster: RunnableTask?
                if (!receiveState.isActive() && readiness.isReady()) {
                    val appContext = context.applicationContext
                    val deviceName = Build.MODEL.ifBlank { Build.DEVICE }
                    broadcaster = RunnableTask(PresenceTransport(appContext), deviceName, sessionId)
                    // The compare-and-set means a broadcaster starts its thread at most once. The
                    // thread is a daemon, so it does not keep the process alive, and it is stored
                    // on the broadcaster.
                    if (broadcaster.started.compareAndSet(false, true)) {
                        val task = com.jiangdg.ausbc.render.a_2(broadcaster, 18)
                        val thread = Thread(task, "CorvelLinkReceiverPresence")
                        thread.isDaemon = true
                        thread.start()
                        broadcaster.thread = thread
                    }
                } else {
                    broadcaster = null
                }
                val advertiser: OnceGuard?
                if (!receiveState.isActive() && readiness.isReady()) {
                    val appContext = context.applicationContext
                    val deviceName = Build.MODEL.ifBlank { Build.DEVICE }
                    advertiser = OnceGuard(appContext, sessionId, deviceName)
                    // Advertise the receiver over DNS-SD unless it is already registered
                    if (advertiser.registrationListener == null) {
                        val nsdManager = advertiser.nsdManager
                        if (nsdManager != null) {
                            // The service is named by the session id and uses a fixed service type
                            // and port.
                            val info = NsdServiceInfo()
                            info.serviceName = sessionId
                            info.serviceType = "_brariria-receiver._tcp"
                            info.port = 39871
                            // The receiver message bytes are read as UTF-8 JSON. Each top-level
                            // key becomes a TXT attribute holding its value's `toString`. For
                            // example, {"n":2} yields attribute n = "2", and a nested object
                            // becomes its JSON text.
                            val encoded = DiscoveryCodec.buildReceiverMessage(sessionId, deviceName)
                            val json = JSONObject(String(encoded, Charsets.UTF_8))
                            val attributes = json.keys().asSequence().associateWith { json.get(it).toString() }
                            for ((key, attribute) in attributes) {
                                info.setAttribute(key, attribute)
                            }
                            val listener = ServiceRegistrationListener()
                            // The listener is stored before registering, so a repeated call sees
                            // it and skips registration. If `registerService` throws, the listener
                            // is cleared so that a later call can try again.
                            advertiser.registrationListener = listener
                            val registration = runCatching {
                                nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener)
                            }
                            if (registration.exceptionOrNull() != null) {
                                advertiser.registrationListener = null
                            }
                        }
                    }
                } else {
                    advertiser = null
                }
                // The disposer gets the same first-frame flag and whichever of the presence,
                // broadcaster and advertiser parts were created.
                return PresenceDisposer(firstFrame, presence, broadcaster, advertiser, 2)
            }

            5 -> {
                val images = value as Pair<*, *>?
                val message = fourth as MutableState<Any?>
                val context = first as Context
                val saving = third as MutableState<Any?>
                // A null pair means no images are available. The saving flag is cleared and the
                // message state gets the failure string, with nothing launched.
                if (images == null) {
                    saving.value = false
                    message.value = context.getString(2131886987)
                } else {
                    val before = images.first as Bitmap
                    val after = images.second as Bitmap
                    val preset = ((fifth as MutableState<*>).value as UpscalerProfile).preset
                    val now = System.currentTimeMillis()
                    val locale = Locale.US
                    // Locale.US and UTC make the stamp independent of the device's locale and time
                    // zone. The pattern always gives eight digits, an underscore and six digits.
                    val format: DateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", locale)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    val timestamp = format.format(Date(now))
                    // The same locale is used for lowercasing, so the file name does not vary with
                    // the device language.
                    val presetName = preset.name.lowercase(locale)
                    val fileName = "Corvel_Compare_${presetName}_$timestamp.png"
                    (second as CoroutineScope).launch(
                        block = PreviewStatusLoader(context, before, after, fileName, saving, message, null)
                    )
                }
                return Unit
            }

            // Builds the receiver's preview view and returns it. The counters and the fixed
            // 1024-int buffer are created once per view and handed to the surface listener
            // together with the callbacks.
            6 -> {
                val context = value as Context
                val textureView = TextureView(context)
                val flags = previewFlags
                val viewState = third as MutableState<Any?>
                // The view is published to the state before its listener is attached, so holders
                // of the state see it even before its surface exists.
                viewState.value = textureView
                textureView.isOpaque = true
                val frameCounter = kotlin.jvm.internal.w_2(0)
                val lastFpsTime = kotlin.jvm.internal.v_2()
                val renderBuffer = IntArray(1024)
                val receivingFrame = fourth as MutableState<*>
                val onNetworkLabel = fifth as (Any?) -> Any?
                val receiveState = first as ReceiveState
                val onResolution = second as (Any?) -> Any?
                textureView.surfaceTextureListener = PreviewSurfaceListener(
                    textureView,
                    frameCounter,
                    receiveState,
                    onResolution,
                    viewState,
                    receivingFrame,
                    lastFpsTime,
                    renderBuffer,
                    onNetworkLabel
                )
                return textureView
            }

            else -> {
                val viewState = third as MutableState<*>
                val updateState = fifth as MutableState<*>
                val context = second as Context
                val factory = fourth as T6.e_2
                val observer = LifecycleHook(context, factory, viewState, updateState, 1)
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return ObserverDisposer(12, owner, observer)
            }
        }
    }
}
