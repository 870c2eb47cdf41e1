package app.director

import android.app.Application
import android.graphics.Bitmap
import android.media.Image
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.android.CodecSelector
import app.android.LayoutMerger
import app.capture.PictureEnhancer
import app.history.LayoutHistory
import app.layout.WindowCount
import app.director.ViewFactory
import app.settings.DirectorPreferences
import app.ui3.FrameSizes
import app.ui3.LayoutMigration
import app.ui3.TextImage
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

class DirectorController(val context: Application) {

    var workerHandler: Handler? = null
    var renderer: DirectorRenderer? = null
    var previewSurface: Surface? = null
    @Volatile
    var encoder: MediaEncoder? = null
    @Volatile
    var audioCapture: AudioCapture? = null
    /**
     * Zero means no primary frame since the last reset.
     */
    @Volatile
    var lastPrimaryFrameNanos = 0L
    var lastPrimaryDeliveredNanos = 0L
    var pendingErrorRes: Int? = null
    var deactivateAfterStop = false
    @Volatile
    var released = false
    @Volatile
    var enhancer: PictureEnhancer? = null
    @Volatile
    var enhanceRetryAtNanos = 0L
    var committedLayout: DirectorScene? = null
    @Volatile
    var pendingWindowCount: Int? = null
    @Volatile
    var auxiliarySession: AutoCloseable? = null
    var auxiliaryJob: Job? = null
    var auxiliaryWindow: DirectorWindow? = null
    @Volatile
    var lastAuxiliaryFrameNanos = 0L
    var lastAuxiliaryDeliveredNanos = 0L
    @Volatile
    var auxiliaryConnectStartNanos = 0L
    var renderThread: HandlerThread? = null

    val preferences = DirectorPreferences(context)

    // Layout kept from before the window count was reduced, so it can be restored later
    var savedLayout: DirectorScene? = runCatching {
        val json = preferences.prefs.getString("last-layout", null)
        if (json == null) {
            null
        } else {
            require(json.length <= 8192)
            val obj = JSONObject(json)
            LayoutMigration.migrate(
                DirectorPreferences.parseLayout(obj).limitedTo(8),
                obj.optInt("workspaceVersion", 1)
            )
        }
    }.getOrNull()

    val mutableState: MutableStateFlow<DirectorState>

    init {
        val scenes = runCatching {
            val json = preferences.prefs.getString("layouts", "[]") ?: ""
            // Capped at 98304 chars and 12 scenes. A bad entry is skipped on its own, and for a
            // duplicate id the first entry wins.
            require(json.length <= 98304)
            val array = JSONArray(json)
            (0 until min(array.length(), 12)).mapNotNull { index ->
                runCatching {
                    val obj = array.getJSONObject(index)
                    val id = obj.getString("id")
                    require(id.length in 1..64)
                    // Same name rules as saveLayoutAs: trimmed, control characters removed, 40
                    // chars, not blank.
                    val name = obj.getString("name").trim()
                        .filterNot { Character.isISOControl(it) }
                        .take(40)
                    require(!name.isBlank())
                    NamedScene(id, name, DirectorPreferences.parseLayout(obj))
                }.getOrNull()
            }.distinctBy { it.id }
        }.getOrDefault(emptyList())
        // Limited to 4 to match the initial maxWindows.
        val initialLayout = savedLayout?.limitedTo(4) ?: DirectorScene()
        val transition = runCatching {
            // A missing or unknown name makes valueOf throw, which falls back to FADE.
            Transition.valueOf(preferences.prefs.getString("transition", null) ?: "")
        }.getOrDefault(Transition.FADE)
        mutableState = MutableStateFlow(
            DirectorState(
                enabled = false,
                primaryFeedActive = false,
                auxiliaryConnected = false,
                auxiliarySource = AuxiliarySource.NONE,
                auxiliaryConnecting = false,
                scenes = scenes,
                liveLayout = initialLayout,
                draftLayout = initialLayout,
                recordingStatus = AuxStatus.IDLE,
                outputKind = OutputMode.RECORDING,
                messageRes = null,
                recordingStartedAt = 0L,
                maxWindows = 4,
                maxScenes = 12,
                selectedWindowId = 0,
                pendingWindowIds = emptySet(),
                connectedWindowIds = emptySet(),
                powerSaving = false,
                transition = transition,
                canUndo = false,
                canRedo = false,
                activeSceneId = null
            )
        )
    }

    val history = LayoutHistory()
    val renderedTextStyles = LinkedHashMap<Int, FloatRect>()
    val state: StateFlow<DirectorState> = mutableState.asStateFlow()
    /**
     * By default the current limit is reported back, so applyWindowCount changes nothing until a
     * provider is set.
     */
    private var windowCountProvider: () -> Int = { state.value.maxWindows }
    @Volatile
    private var permissionChecker: (OutputMode, Boolean) -> Boolean = { _, _ -> false }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val watchdogGeneration = AtomicLong(0L)
    val recordingGeneration = AtomicLong(0L)
    val auxiliaryGeneration = AtomicLong(0L)
    val pendingConnections = ConcurrentHashMap<Int, Long>()
    val primaryBusy = AtomicBoolean(false)
    val auxBusy = AtomicBoolean(false)
    val lock = Any()
    var rendererSize = Pair(1, 1)
    @Volatile
    var encoderSize = Pair(0, 0)
    @Volatile
    var keepAlive = true
    private var onSaved: (File) -> Unit = {}
    private var onFinished: () -> Unit = {}
    private var onMessage: (Int) -> Unit = {}
    @Volatile
    var previewEnabled = true
    @Volatile
    var colorAdjust = Triple(0.0f, 1.0f, 1.0f)
    @Volatile
    private var feedsEnabled = true
    val enhancedPrimaryPicture = MutableStateFlow(
        context.getSharedPreferences("brariria_director_primary_picture_v1", 0).getBoolean("enhanced", false)
    )
    val enhanced: StateFlow<Boolean> = enhancedPrimaryPicture.asStateFlow()
    val enhancerUnavailable = MutableStateFlow(false)
    val enhancerUnavailableState: StateFlow<Boolean> = enhancerUnavailable.asStateFlow()

    fun applyLayout(
        layout: DirectorScene,
        persist: Boolean = true,
        animate: Boolean = false,
        recordHistory: Boolean = true
    ): Boolean {
        if (released) return false
        val fitted = layout.limitedTo(state.value.maxWindows)
        // While recording, only changes that keep the same output are accepted.
        if (state.value.isRecording() && !fitted.hasSameOutput(state.value.liveLayout)) {
            showMessage(2131886817)
            return false
        }
        if (!fitted.hasSameOutput(state.value.liveLayout) && CodecSelector.findAvcEncoder(fitted) == null) {
            showMessage(2131886878)
            return false
        }
        // Power saving refuses Full HD and 60 fps, but only when not recording.
        if (state.value.powerSaving && !state.value.isRecording()
            && (fitted.quality == QualityMode.FULL_HD || fitted.frameRate == Placement.FPS_60)
        ) {
            showMessage(2131886921)
            return false
        }
        savedLayout = null
        // The first edit seeds the committed layout from the current draft, so the first undo step
        // has a base.
        var previous = committedLayout
        if (previous == null) {
            previous = state.value.draftLayout
            committedLayout = previous
        }
        updateState { it.copy(draftLayout = fitted) }
        // History rules: persist with history pushes an undo step now. A non-persisting call
        // leaves the committed layout alone, so a later syncLayout records the whole series as one
        // step. recordHistory = false moves the committed layout so the change never becomes an
        // undo step.
        if (persist && recordHistory) {
            pushLayoutHistory(previous, fitted)
        } else if (!recordHistory) {
            committedLayout = fitted
        }
        // While recording only the draft changes; the live layout and renderer are kept until the
        // recording ends.
        if (!state.value.isRecording()) {
            prepareRenderer(persist, animate)
        }
        return true
    }

    /**
     * Records one undo step for changes made without history. On first use it only seeds the
     * committed layout.
     */
    fun syncLayout() {
        val committed = committedLayout
        if (committed != null) {
            if (committed != state.value.draftLayout) {
                pushLayoutHistory(committed, state.value.draftLayout)
            }
            return
        }
        committedLayout = state.value.draftLayout
    }

    fun applyColorAdjust(renderer: DirectorRenderer) {
        renderer.backgroundColor = ViewFactory.COLOR_BG
        val adjust = colorAdjust
        renderer.brightness = adjust.first
        renderer.contrast = adjust.second
        renderer.saturation = adjust.third
    }

    fun clearAuxiliary() {
        stopRecording()
        pendingConnections.clear()
        updateState {
            it.copy(
                auxiliaryConnected = false,
                pendingWindowIds = emptySet(),
                connectedWindowIds = emptySet()
            )
        }
        val live = state.value.liveLayout
        // Only primary and text windows survive; selection returns to the base window.
        val kept = state.value.liveLayout.layout.filter { entry ->
            val role = entry.content
            role == SourceType.PRIMARY || role == SourceType.TEXT
        }
        val next = live.copy(layout = kept)
        updateState { it.copy(liveLayout = next, draftLayout = next, selectedWindowId = 0) }
        workerHandler?.post { renderer?.setLayout(next, 0L) }
    }

    fun removeItem(id: Int) {
        // The base window (id 0) cannot be removed, and nothing is removed while recording.
        if (id != 0) {
            if (!state.value.isRecording()) {
                pendingConnections.remove(id)
                updateState {
                    it.copy(
                        pendingWindowIds = it.pendingWindowIds - id,
                        connectedWindowIds = it.connectedWindowIds - id
                    )
                }
                val draft = state.value.draftLayout
                val remaining = state.value.draftLayout.layout.filter { it.id != id }
                applyLayout(draft.copy(layout = remaining))
                workerHandler?.post { renderer?.clearWindow(id) }
                // The auxiliary session is ended once no auxiliary window remains in the live
                // layout.
                if (state.value.liveLayout.layout.none { it.content == SourceType.AUXILIARY }) {
                    stopRecording()
                }
                updateState { it.copy(auxiliaryConnected = auxiliarySession != null) }
            }
        }
    }

    fun toggleItemRole(id: Int, primary: Boolean) {
        val current = state.value
        if (!current.isIdle()) {
            showMessage(2131886816)
            return
        }
        val window = current.draftLayout.layout.firstOrNull { it.id == id } ?: return
        // Switching to auxiliary requires an open session that has already delivered a frame.
        if (!primary && (auxiliarySession == null || lastAuxiliaryFrameNanos == 0L)) {
            showMessage(2131886815)
            return
        }
        pendingConnections.remove(id)
        val auxiliary = SourceType.AUXILIARY
        replaceItem(window.copy(content = if (primary) SourceType.PRIMARY else auxiliary, text = null), true)
        // The cached style is dropped so a later text window with this id is rendered again.
        renderedTextStyles.remove(id)
        updateState { it.copy(connectedWindowIds = it.connectedWindowIds - id) }
        workerHandler?.post { renderer?.clearWindow(id) }
        if (auxiliarySession != null) {
            if (state.value.liveLayout.layout.none { it.content == auxiliary }) {
                stopRecording()
            }
        }
        updateState { it.copy(auxiliaryConnected = auxiliarySession != null) }
    }

    fun addAuxiliary(windowId: Int?): Boolean {
        if (auxiliarySession == null && !state.value.auxiliaryConnecting) {
            val auxiliary = SourceType.AUXILIARY
            if (windowId != null) {
                val current = state.value
                if (!current.isIdle()) {
                    showMessage(2131886816)
                    return false
                }
                // The converted window is remembered so stopRecording can restore its content.
                val window = current.draftLayout.layout.firstOrNull { it.id == windowId } ?: return false
                val draft = current.draftLayout
                val windows = draft.layout.map { entry ->
                    if (entry.id == windowId) entry.copy(content = auxiliary) else entry
                }
                if (!applyLayout(draft.copy(layout = windows))) {
                    return false
                }
                auxiliaryWindow = window
                return true
            }
            return addItemOfRole(auxiliary, null) != null
        }
        showMessage(2131886855)
        return false
    }

    /**
     * Returns the new recording generation, or null with a message. The increment makes every
     * older generation's callbacks stale.
     */
    fun startRecording(mode: OutputMode, keepAlive: Boolean): Long? {
        synchronized(lock) {
            if (canStart(mode, keepAlive)) {
                val beforeCount = state.value.windowCount()
                applyWindowCount()
                // Applying the provider's count may shrink the layout; recording is refused then.
                if (state.value.windowCount() < beforeCount) {
                    showMessage(2131886814)
                    return null
                }
                if (!released && feedsEnabled && state.value.enabled && state.value.primaryFeedActive
                    && !state.value.auxiliaryConnecting && state.value.pendingWindowIds.isEmpty()
                ) {
                    val lastFrame = lastPrimaryFrameNanos
                    val now = System.nanoTime()
                    // The primary feed must have delivered a frame within the last 3 seconds
                    if (lastFrame > 0L && now >= lastFrame && now - lastFrame < 3_000_000_000L) {
                        if (state.value.isRecording()) {
                            showMessage(2131886816)
                            return null
                        }
                        if (CodecSelector.findAvcEncoder(state.value.liveLayout) == null) {
                            showMessage(2131886878)
                            return null
                        }
                        this.keepAlive = keepAlive
                        pendingErrorRes = null
                        updateState { it.copy(outputKind = mode) }
                        return recordingGeneration.incrementAndGet()
                    }
                }
                showMessage(2131886821)
                return null
            }
            showMessage(2131886814)
        }
        return null
    }

    fun stopRecording() {
        // Bump the generation before closing, so frames still arriving from the old session fail
        // their currency check.
        auxiliaryGeneration.incrementAndGet()
        auxiliaryJob?.cancel(null)
        auxiliaryJob = null
        val session = auxiliarySession
        // Cleared before close, so concurrent readers already see no session. A failing close is
        // ignored.
        auxiliarySession = null
        if (session != null) {
            runCatching { session.close() }
        }
        val window = auxiliaryWindow
        auxiliaryWindow = null
        lastAuxiliaryFrameNanos = 0L
        lastAuxiliaryDeliveredNanos = 0L
        auxiliaryConnectStartNanos = 0L
        // Windows converted to auxiliary get their original content back. Windows added as
        // auxiliary are removed.
        updateState { current ->
            current.copy(
                auxiliaryConnected = false,
                auxiliarySource = AuxiliarySource.NONE,
                auxiliaryConnecting = false,
                liveLayout = restoreAuxiliaryRole(window, current.liveLayout),
                draftLayout = restoreAuxiliaryRole(window, current.draftLayout)
            )
        }
        val live = state.value.liveLayout
        // The layout is saved only when a converted window was restored.
        if (window != null) {
            preferences.saveLastLayout(live)
        }
        workerHandler?.post { renderer?.setLayout(live, 0L) }
    }

    fun saveLayoutAs(name: String) {
        val cleaned = name.trim()
            .filterNot { Character.isISOControl(it) }
            .take(40)
        // A blank name or a full scene list is ignored without a message.
        if (!cleaned.isBlank()) {
            if (state.value.scenes.size < state.value.maxScenes) {
                val scenes = state.value.scenes
                val id = UUID.randomUUID().toString()
                val draft = state.value.draftLayout
                val updated = scenes + NamedScene(id, cleaned, draft)
                preferences.saveScenes(updated)
                updateState { it.copy(scenes = updated) }
                return
            }
        }
    }

    fun setSelectedItem(id: Int) {
        // Id 0 is always accepted.
        if (id != 0) {
            val windows = state.value.draftLayout.layout
            if (windows.none { it.id == id }) return
        }
        updateState { it.copy(selectedWindowId = id) }
    }

    fun setOnMessage(listener: (Int) -> Unit) {
        onMessage = listener
    }

    fun setOnFinished(listener: () -> Unit) {
        onFinished = listener
    }

    fun setOnSaved(listener: (File) -> Unit) {
        onSaved = listener
    }

    fun setPermissionChecker(checker: (OutputMode, Boolean) -> Boolean) {
        this.permissionChecker = checker
    }

    fun setEnhanced(enabled: Boolean) {
        enhancedPrimaryPicture.value = enabled
        enhancerUnavailable.value = false
        // Clearing the retry delay lets the enhancer be tried on the next frame.
        enhanceRetryAtNanos = 0L
        context.getSharedPreferences("brariria_director_primary_picture_v1", 0).edit()
            .putBoolean("enhanced", enabled).apply()
    }

    fun setHdMode(enabled: Boolean) {
        updateState { it.copy(powerSaving = enabled) }
        if (enabled) {
            if (!state.value.isRecording()) {
                val quality = state.value.liveLayout.quality
                val hd = QualityMode.HD
                if (quality != hd || state.value.liveLayout.frameRate != Placement.FPS_30) {
                    // The forced HD and 30 fps is not recorded as an undo step.
                    applyLayout(
                        state.value.draftLayout.copy(quality = hd, frameRate = Placement.FPS_30),
                        recordHistory = false
                    )
                }
            }
        }
    }

    fun setFeedsEnabled(enabled: Boolean) {
        feedsEnabled = enabled
        if (!enabled) {
            // The generation bump ends any running watchdog loop.
            watchdogGeneration.incrementAndGet()
            lastPrimaryFrameNanos = 0L
            lastPrimaryDeliveredNanos = 0L
            stopRecording()
            updateState { it.copy(primaryFeedActive = false) }
            requestStop()
            return
        }
        if (state.value.enabled && !released) {
            val generation = watchdogGeneration.incrementAndGet()
            workerHandler?.postDelayed({ checkTimeouts(generation) }, 1000L)
        }
    }

    /**
     * count must be 1..8, otherwise this throws. The needed count is the live overlays plus one,
     * e.g. 3 overlays need at least 4.
     */
    fun setItemCount(count: Int) {
        requireNotNull(count.takeIf { it in 1..8 }?.let { WindowCount(it) })
        val minimum = state.value.liveLayout.layout.size + 1
        if (count >= max(state.value.windowCount(), minimum)) {
            pendingWindowCount = null
        }
        // The same count is still processed while idle if a saved larger layout could be restored.
        if (count != state.value.maxWindows || !state.value.isRecording() && savedLayout != null) {
            // Shrinking below what the live layout needs is held back until the recording stops;
            // finishRecording applies it.
            if (state.value.isRecording() && max(state.value.windowCount(), minimum) > count) {
                pendingWindowCount = count
                showMessage(2131886814)
                requestStop()
                return
            }
            if (!state.value.isRecording()) {
                // Shrinking stores the full draft once, so a later larger count can restore it.
                if (state.value.windowCount() > count) {
                    val saved = savedLayout
                    savedLayout = saved ?: state.value.draftLayout
                }
                val saved = savedLayout
                var next = (saved ?: state.value.draftLayout).limitedTo(count)
                if (state.value.powerSaving) {
                    next = next.copy(quality = QualityMode.HD)
                }
                // The saved layout is dropped once it fits. Example: 5 saved overlays need 6, so a
                // count of 6 or more restores and clears it.
                val restore = savedLayout
                if (restore != null) {
                    if (restore.layout.size + 1 <= count) {
                        savedLayout = null
                    }
                }
                // Windows cut by the new count lose their pending connection, connected mark and
                // renderer content.
                val currentIds = state.value.draftLayout.layout.map { it.id }.toSet()
                val nextIds = next.layout.map { it.id }.toSet()
                val removedIds = currentIds - nextIds
                for (removedId in removedIds) {
                    pendingConnections.remove(removedId)
                    workerHandler?.post { renderer?.clearWindow(removedId) }
                }
                updateState {
                    it.copy(
                        maxWindows = count,
                        liveLayout = next,
                        draftLayout = next,
                        pendingWindowIds = it.pendingWindowIds - removedIds,
                        connectedWindowIds = it.connectedWindowIds - removedIds
                    )
                }
                workerHandler?.post { renderer?.setLayout(next, 0L) }
                if (next.layout.none { it.content == SourceType.AUXILIARY }) {
                    stopRecording()
                }
                return
            }
            updateState { it.copy(maxWindows = count) }
            // While recording only the limit is stored; restoring the saved layout waits for the
            // recording to end.
            if (savedLayout != null) {
                pendingWindowCount = count
                return
            }
        }
    }

    fun setWindowCountProvider(provider: () -> Int) {
        this.windowCountProvider = provider
    }

    /**
     * Idempotent: a second call while stopping does nothing. The encoder is stopped only if no
     * newer recording has started by the time the worker runs.
     */
    fun requestStop() {
        val generation = synchronized(lock) {
            if (!state.value.isRecording() || state.value.recordingStatus == AuxStatus.STOPPING) {
                return
            }
            updateState { it.copy(recordingStatus = AuxStatus.STOPPING) }
            recordingGeneration.get()
        }
        workerHandler?.post {
            if (generation == recordingGeneration.get()) {
                encoder?.stop()
            }
        }
    }

    fun setRecording(enabled: Boolean): Boolean {
        var result: Boolean
        synchronized(lock) {
            result = false
            if (!released) {
                // Already in the requested state counts as success. A change is refused unless
                // idle.
                if (state.value.enabled != enabled) {
                    if (!state.value.isIdle()) {
                        showMessage(2131886857)
                    } else {
                        setActive(enabled, true)
                        if (state.value.enabled == enabled) {
                            result = true
                        }
                    }
                } else {
                    result = true
                }
            }
        }
        return result
    }

    /**
     * Reducers run under the lock, so updates are serialized; they must not block. The lock is
     * reentrant, so nested calls from lock holders work.
     */
    fun updateState(reduce: (DirectorState) -> DirectorState) {
        synchronized(lock) {
            mutableState.value = reduce(mutableState.value)
        }
    }

    /**
     * Collects text windows from both layouts, with each id kept once. The live style takes
     * precedence over the normalized draft style.
     */
    fun loadBitmaps(renderer: DirectorRenderer) {
        val live = state.value.liveLayout
        val draft = state.value.draftLayout
        val textWindows = (live.layout + draft.layout)
            .filter { it.content == SourceType.TEXT }
            .distinctBy { it.id }
        for (window in textWindows) {
            var style = (window.text ?: FloatRect()).normalized()
            val id = window.id
            val liveWindow = state.value.liveLayout.layout.firstOrNull { it.id == id }
            if (liveWindow != null) {
                val liveStyle = liveWindow.text
                if (liveStyle != null) {
                    style = liveStyle
                }
            }
            // A bitmap is rendered only when the style changed. A failed render is not cached and
            // is retried on the next call.
            if (renderedTextStyles[id] != style) {
                val bitmap: Bitmap = runCatching { TextImage.renderText(style) }.getOrNull() ?: continue
                try {
                    renderer.setTextBitmap(bitmap, id)
                    renderedTextStyles[id] = style
                } finally {
                    // The bitmap is recycled as soon as setTextBitmap returns, so the renderer
                    // must not keep a reference to it.
                    bitmap.recycle()
                }
            }
        }
    }

    /**
     * Runs on the worker thread once a second. The loop ends when the generation changes, the
     * controller is released or disabled, feeds are off, or no handler is left.
     */
    fun checkTimeouts(generation: Long) {
        if (!released && feedsEnabled && generation == watchdogGeneration.get() && state.value.enabled) {
            applyWindowCount()
            // Permission is checked again on every tick; losing it stops the recording.
            if (state.value.isRecording() && !canStart(state.value.outputKind, keepAlive)) {
                showMessage(2131886814)
                requestStop()
            }
            val lastFrame = lastPrimaryFrameNanos
            val now = System.nanoTime()
            // No primary frame within 3 seconds: the primary feed is considered lost
            if (lastFrame <= 0L || now < lastFrame || now - lastFrame >= 3_000_000_000L) {
                updateState { it.copy(primaryFeedActive = false) }
                if (state.value.isRecording()) {
                    showMessage(2131886826)
                    requestStop()
                }
            }
            // Auxiliary staleness is only checked for link and camera sources, and only after
            // their first frame.
            if (state.value.auxiliaryConnected
                && listOf(AuxiliarySource.LINK, AuxiliarySource.CAMERA).contains(state.value.auxiliarySource)
                && this.lastAuxiliaryFrameNanos > 0L
            ) {
                val lastAuxiliary = this.lastAuxiliaryFrameNanos
                val nowAuxiliary = System.nanoTime()
                if (lastAuxiliary <= 0L || nowAuxiliary < lastAuxiliary || nowAuxiliary - lastAuxiliary >= 3_000_000_000L) {
                    stopRecording()
                    showMessage(2131886815)
                    if (state.value.isRecording()) {
                        requestStop()
                    }
                }
            }
            // Give up on an auxiliary connection that has not completed within 20 seconds
            if (state.value.auxiliaryConnecting
                && listOf(AuxiliarySource.LINK, AuxiliarySource.CAMERA).contains(state.value.auxiliarySource)
                && auxiliaryConnectStartNanos > 0L && System.nanoTime() - auxiliaryConnectStartNanos > 20_000_000_000L
            ) {
                stopRecording()
                showMessage(2131886815)
            }
            val handler = workerHandler
            if (handler != null) {
                handler.postDelayed({ checkTimeouts(generation) }, 1000L)
                return
            }
        }
    }

    fun tryAcquireFrame(auxiliary: Boolean): Boolean {
        val busy = if (auxiliary) auxBusy else primaryBusy
        if (!released && feedsEnabled && state.value.enabled && busy.compareAndSet(false, true)) {
            val now = System.nanoTime()
            val elapsed = now - (if (auxiliary) lastAuxiliaryDeliveredNanos else lastPrimaryDeliveredNanos)
            val powerSaving = state.value.powerSaving
            val fps = state.value.liveLayout.frameRate.fps
            // Minimum frame interval: 15 fps when saving power, otherwise the layout's frame rate
            if (elapsed < (if (powerSaving) 66_666_667L else if (fps >= 60) 16_666_667L else 33_333_334L)) {
                busy.set(false)
                return false
            }
            // The delivered time is stamped when the frame is accepted here, before it is drawn.
            if (auxiliary) {
                lastAuxiliaryDeliveredNanos = now
                return true
            }
            lastPrimaryDeliveredNanos = now
            return true
        }
        return false
    }

    fun captureFrame(primary: Boolean) {
        if (!primary && (auxiliarySession == null || lastAuxiliaryFrameNanos == 0L)) {
            showMessage(2131886815)
            return
        }
        addItemOfRole(if (primary) SourceType.PRIMARY else SourceType.AUXILIARY, null)
    }

    fun prepareRenderer(persist: Boolean, animate: Boolean) {
        if (released) return
        val draft = state.value.draftLayout
        // The transition duration is used only when animating.
        val transitionNanos = if (animate) state.value.transition.durationNanos else 0L
        updateState { it.copy(liveLayout = draft) }
        if (persist) {
            preferences.saveLastLayout(draft)
        }
        requireWorkerHandler().post {
            renderer?.let { target ->
                target.setLayout(draft, transitionNanos)
                loadBitmaps(target)
            }
        }
    }

    fun isRecordingCurrent(generation: Long): Boolean {
        return !released && feedsEnabled && generation == recordingGeneration.get() && state.value.enabled
                && state.value.primaryFeedActive && state.value.recordingStatus != AuxStatus.STOPPING
                && canStart(state.value.outputKind, keepAlive)
    }

    fun commitLayout() {
        syncLayout()
        if (!state.value.isRecording()) {
            prepareRenderer(true, false)
        }
    }

    fun pushLayoutHistory(previous: DirectorScene, next: DirectorScene) {
        committedLayout = next
        // When merging previous into next gives next unchanged, only the committed layout moves
        // and no undo step is added.
        if (LayoutMerger.merge(previous, next) == next) return
        val history = history
        if (previous != next) {
            val undo = history.undo
            undo.addLast(previous)
            // Undo keeps at most 40 entries; the oldest is dropped first. A new edit empties redo.
            while (undo.size > 40) {
                undo.removeAt(0)
            }
            history.redo.clear()
        }
        updateState { it.copy(canUndo = history.undo.isNotEmpty(), canRedo = history.redo.isNotEmpty()) }
    }

    /**
     * If the recording is no longer current, it is finished without starting an encoder. With no
     * file this counts as success, so no error is shown.
     */
    fun startEncoder(generation: Long, file: File?, width: Int, height: Int, audio: AudioCapture?) {
        if (!isRecordingCurrent(generation)) {
            finishRecording(generation, file, file == null)
            return
        }
        try {
            encoderSize = Pair(width, height)
            val created = MediaEncoder(
                state.value.liveLayout,
                file,
                width,
                height,
                { isRecordingCurrent(generation) },
                {
                    if (generation == recordingGeneration.get()) {
                        updateState { it.copy(recordingStartedAt = System.currentTimeMillis()) }
                    }
                },
                { audioCapture = audio },
                { output: File? -> finishRecording(generation, output, output != null) }
            )
            encoder = created
            // ensureRenderer returns the same instance on both calls once it exists.
            ensureRenderer().recordAudio = file != null && keepAlive
            val target = ensureRenderer()
            target.setEncoderSurface(created.surface)
        } catch (e: Exception) {
            pendingErrorRes = if (file == null) 2131886907 else 2131886822
            // If the encoder was already assigned, stopping it lets its finish callback end the
            // recording. Otherwise it is finished here directly.
            if (encoder != null) {
                requestStop()
            } else {
                finishRecording(generation, file, false)
            }
        }
    }

    fun submitFrame(auxiliary: Boolean, isCurrent: () -> Boolean, capture: () -> CapturedFrame?) {
        val generation = watchdogGeneration.get()
        val busy = if (auxiliary) auxBusy else primaryBusy
        try {
            if (!isCurrent()) {
                busy.set(false)
                return
            }
            val frame = capture()
            if (frame == null) {
                busy.set(false)
                return
            }
            // The generation is read before capture, so a frame taken before the feed was lost,
            // disabled or deactivated is dropped at draw time. The busy flag is released on every
            // path: not current, null capture, rejected post, after drawing, or on error.
            val posted = requireWorkerHandler().post {
                try {
                    if (generation == watchdogGeneration.get() && isCurrent()) {
                        frame.draw(ensureRenderer(), auxiliary)
                    }
                } finally {
                    busy.set(false)
                }
            }
            // post returns false when the worker looper is quitting; the runnable will never run,
            // so the flag is released here.
            if (!posted) {
                busy.set(false)
            }
        } catch (e: Exception) {
            try {
                showMessage(2131886821)
            } finally {
                busy.set(false)
            }
        } catch (e: Throwable) {
            busy.set(false)
            throw e
        }
    }

    fun replaceItem(window: DirectorWindow, persist: Boolean) {
        val draft = state.value.draftLayout
        val id = window.id
        // Id 0 replaces the base window; other ids replace the matching overlay.
        val next = if (id == 0) {
            draft.copy(baseWindow = window)
        } else {
            draft.copy(layout = draft.layout.map { entry -> if (entry.id == id) window else entry })
        }
        applyLayout(next, persist)
    }

    /**
     * Deactivating while recording is deferred: the stop completes first, then finishRecording
     * calls back here.
     */
    fun setActive(enabled: Boolean, keepAuxiliary: Boolean) {
        if (!released && state.value.enabled != enabled) {
            if (!enabled && state.value.isRecording()) {
                deactivateAfterStop = true
                requestStop()
                return
            }
            watchdogGeneration.incrementAndGet()
            lastPrimaryFrameNanos = 0L
            lastPrimaryDeliveredNanos = 0L
            updateState { it.copy(enabled = enabled, primaryFeedActive = false, messageRes = null) }
            if (enabled) {
                val generation = watchdogGeneration.get()
                requireWorkerHandler().postDelayed({ checkTimeouts(generation) }, 1000L)
                return
            }
            if (!keepAuxiliary) {
                clearAuxiliary()
                val generation = watchdogGeneration.get()
                val handler = workerHandler
                if (handler != null) {
                    // The renderer is released on the worker thread unless the controller was
                    // reactivated before this runs.
                    handler.post {
                        if (generation == watchdogGeneration.get()) {
                            renderer?.release()
                            renderer = null
                        }
                    }
                    return
                }
            }
        }
    }

    fun showMessage(res: Int) {
        val current = state.value.messageRes
        // The same message is not repeated while it is still current.
        if (current == null || current != res) {
            updateState { it.copy(messageRes = res) }
            onMessage(res)
            return
        }
    }

    fun finishRecording(generation: Long, file: File?, success: Boolean) {
        // Only the current recording may finish. Bumping the generation below makes late encoder
        // callbacks for it no-ops.
        if (generation == recordingGeneration.get()) {
            // A user-stopped live output with no file is not reported as a failure.
            val stoppedLive = file == null && state.value.outputKind == OutputMode.LIVE
                    && state.value.recordingStatus == AuxStatus.STOPPING
            // The encoder surface is detached from the renderer before it is released.
            runCatching { renderer?.setEncoderSurface(null) }
            runCatching { encoder?.let { it.surface.release() } }
            encoder = null
            audioCapture?.release()
            audioCapture = null
            recordingGeneration.incrementAndGet()
            updateState { it.copy(recordingStatus = AuxStatus.IDLE, recordingStartedAt = 0L) }
            onFinished()
            // A stored error wins over the saved-file callback and over the generic failure
            // message.
            val error = pendingErrorRes
            if (error != null) {
                showMessage(error)
            } else if (success && file != null) {
                onSaved(file)
            } else if (!success && !stoppedLive) {
                showMessage(if (file == null) 2131886907 else 2131886822)
            }
            pendingErrorRes = null
            if (released) {
                renderer?.release()
                renderer = null
                renderThread?.quitSafely()
            } else {
                // Power-saving limits and a window-count change held back during recording are
                // applied now.
                if (state.value.powerSaving) {
                    setHdMode(true)
                }
                val pending = pendingWindowCount
                if (pending != null) {
                    pendingWindowCount = null
                    setItemCount(pending)
                }
            }
            // Completes a deactivation requested while recording; this also clears the auxiliary
            // feed.
            if (deactivateAfterStop) {
                deactivateAfterStop = false
                setActive(false, false)
            }
        }
    }

    /**
     * A new renderer gets the live layout, and the text cache is cleared so every text bitmap is
     * uploaded again.
     */
    fun ensureRenderer(): DirectorRenderer {
        var current = renderer
        if (current == null) {
            current = DirectorRenderer()
            current.setLayout(state.value.liveLayout, 0L)
            current.setPreviewSurface(previewSurface, rendererSize.first, rendererSize.second)
            renderer = current
            renderedTextStyles.clear()
            loadBitmaps(current)
        }
        return current
    }

    /**
     * Held under the lock so only one worker thread is created. Throws IllegalStateException after
     * release.
     */
    fun requireWorkerHandler(): Handler {
        return synchronized(lock) {
            check(!released)
            workerHandler ?: run {
                val thread = HandlerThread("DirectorProgram")
                thread.start()
                renderThread = thread
                Handler(thread.looper).also { workerHandler = it }
            }
        }
    }

    fun onPrimaryFeedLost(keepAuxiliary: Boolean) {
        if (!keepAuxiliary) {
            stopRecording()
        }
        watchdogGeneration.incrementAndGet()
        lastPrimaryFrameNanos = 0L
        lastPrimaryDeliveredNanos = 0L
        updateState { it.copy(primaryFeedActive = false) }
        workerHandler?.post { renderer?.clearPrimaryFrame() }
        if (state.value.isRecording()) {
            showMessage(2131886826)
            requestStop()
        }
        if (state.value.enabled) {
            val generation = watchdogGeneration.get()
            workerHandler?.postDelayed({ checkTimeouts(generation) }, 1000L)
        }
    }

    /**
     * Positions come from the scene by window id, but each window's content and text stay as they
     * are. A window absent from the scene keeps its rect, except the last window, which takes the
     * scene's default rect.
     */
    fun selectItemById(id: String) {
        val scene = state.value.scenes.firstOrNull { it.id == id } ?: return
        val draft = state.value.draftLayout
        val portrait = draft.portrait
        val windows = draft.layout
        val mapped = windows.map { entry ->
            val saved = scene.layout
            val match = saved.layout.firstOrNull { it.id == entry.id }
            if (match != null) {
                match.copy(content = entry.content, text = entry.text)
            } else {
                val last = windows.lastOrNull()
                if (last != null && entry.id == last.id) {
                    entry.copy(rect = saved.defaultRect)
                } else {
                    entry
                }
            }
        }
        // Orientation, quality, frame rate and bitrate stay from the current draft.
        applyLayout(
            scene.layout.copy(
                portrait = portrait,
                layout = mapped,
                quality = draft.quality,
                frameRate = draft.frameRate,
                bitrate = draft.bitrate
            ),
            animate = true
        )
        updateState { it.copy(activeSceneId = scene.id) }
    }

    fun moveItem(id: Int, toTop: Boolean) {
        val draft = state.value.draftLayout
        val windows = draft.layout
        val window = windows.firstOrNull { it.id == id } ?: return
        val others = windows.filter { it.id != id }
        // toTop puts the window last in the list, otherwise first.
        applyLayout(draft.copy(layout = if (toTop) others + window else listOf(window) + others))
    }

    fun addItemOfRole(role: SourceType, text: FloatRect?): DirectorWindow? {
        synchronized(lock) {
            applyWindowCount()
            val current = state.value
            if (current.isIdle()) {
                if (current.windowCount() >= current.maxWindows) {
                    showMessage(2131886938)
                    return null
                }
                // Ids 1..7 are used, lowest free first; 0 is the base window.
                val id = (1..7).first { candidate -> current.draftLayout.layout.none { it.id == candidate } }
                val size = current.draftLayout.layout.size
                // New windows alternate between the right and left edge, moving down every second window
                val rect = if (size == 0) {
                    current.draftLayout.defaultRect
                } else {
                    // Example: with 1 window x = 0.05, y = 0.05; with 2, x = 0.65, y = 0.27; with
                    // 3, x = 0.05, y = 0.27.
                    NormalizedRect(if (size % 2 == 0) 0.65f else 0.05f, size / 2 * 0.22f + 0.05f, 0.28f, 0.2f).clamped()
                }
                val window = if (role == SourceType.TEXT) {
                    // Text windows always use a fixed band near the lower left.
                    DirectorWindow(id, role, NormalizedRect(0.05f, 0.78f, 0.4f, 0.14f), text = text)
                } else {
                    DirectorWindow(id, role, rect)
                }
                val draft = current.draftLayout
                if (!applyLayout(draft.copy(layout = draft.layout + window))) {
                    return null
                }
                updateState { it.copy(selectedWindowId = id) }
                return window
            }
            showMessage(2131886816)
        }
        return null
    }

    fun onAuxiliaryFrame(image: Image, rotation: Int, mirrored: Boolean, generation: Long, isCurrent: () -> Boolean) {
        // A frame counts only while its auxiliary session generation is current. stopRecording
        // bumps that generation, so frames from a closed session are dropped before acquire and
        // again at draw.
        val stillCurrent = { generation == auxiliaryGeneration.get() && isCurrent() }
        if (stillCurrent() && tryAcquireFrame(true)) {
            submitFrame(true, stillCurrent) { CapturedFrame(image, rotation, mirrored) }
        }
    }

    /**
     * Returns true whenever a scaled size exists, even when the frame is dropped by pacing or the
     * enhancer refuses it. It returns false when enhancement is off, no enhancer exists, the retry
     * delay is pending, or scaling gives no size.
     */
    fun enhancePrimaryFrame(width: Int, height: Int, isCurrent: () -> Boolean): Boolean {
        if (enhancedPrimaryPicture.value) {
            val enhancer = enhancer
            val now = System.nanoTime()
            if (enhancer != null && now >= enhanceRetryAtNanos) {
                val size = FrameSizes.scaled(width, height, state.value.liveLayout.quality.height)
                if (size != null) {
                    val scaledWidth = size.first
                    val scaledHeight = size.second
                    if (isCurrent() && tryAcquireFrame(false)) {
                        // Encoders need even dimensions
                        val accepted = runCatching {
                            // Clearing the lowest bit rounds odd sizes down, e.g. 1081 becomes
                            // 1080.
                            enhancer.enhance(scaledWidth and 1.inv(), scaledHeight and 1.inv()) { output ->
                                submitFrame(false, isCurrent) { CapturedFrame(output, scaledWidth, scaledHeight) }
                            } as Boolean
                        }.getOrDefault(false)
                        // On refusal or an exception, the busy flag taken above is released here,
                        // and the enhancer is retried no sooner than 1 s later.
                        if (!accepted) {
                            primaryBusy.set(false)
                            enhancerUnavailable.value = true
                            enhanceRetryAtNanos = now + 1_000_000_000L
                        }
                    }
                    return true
                }
            } else if (enhancer == null) {
                enhancerUnavailable.value = true
            }
        }
        return false
    }

    fun onPrimaryFrame(image: Image, rotation: Int, mirrored: Boolean, isCurrent: () -> Boolean) {
        if (isCurrent() && tryAcquireFrame(false)) {
            submitFrame(false, isCurrent) {
                // The primary frame time is stamped only for frames that pass isCurrent and
                // pacing. The watchdog and startRecording read this value.
                lastPrimaryFrameNanos = System.nanoTime()
                CapturedFrame(image, rotation, mirrored)
            }
        }
    }

    fun canStart(mode: OutputMode, keepAlive: Boolean): Boolean {
        val checker = permissionChecker
        // A throwing checker counts as a denial. The default checker denies everything until one
        // is set.
        return runCatching { checker(mode, keepAlive) }.getOrDefault(false)
    }

    fun applyWindowCount() {
        // A throwing or out-of-range provider falls back to one window.
        val count = runCatching { windowCountProvider() }.getOrNull() ?: 0
        val valid = count.takeIf { it in 1..8 }?.let { WindowCount(it) }
        setItemCount(valid?.value ?: 1)
    }

    companion object {

        /**
         * The saved window gets its original content back; every other auxiliary window is
         * dropped.
         */
        @JvmStatic
        fun restoreAuxiliaryRole(window: DirectorWindow?, layout: DirectorScene): DirectorScene {
            val windows = layout.layout.mapNotNull { entry ->
                if (window != null && entry.id == window.id) {
                    entry.copy(content = window.content)
                } else if (entry.content == SourceType.AUXILIARY) {
                    null
                } else {
                    entry
                }
            }
            return layout.copy(layout = windows)
        }

        @JvmStatic
        fun failPendingConnection(
            error: Int?,
            controller: DirectorController,
            window: DirectorWindow,
            generation: Long,
            messageRes: Int
        ) {
            // Acts only if this window is still pending for the same connection generation.
            if (!isPendingConnection(controller, window, generation)) {
                return
            }
            val id = window.id
            // With no error code the window is removed entirely. Otherwise it stays, and only its
            // pending mark is cleared.
            if (error == null) {
                controller.removeItem(id)
            } else {
                // The two-argument remove only removes when the stored generation still matches.
                controller.pendingConnections.remove(id, generation)
                controller.updateState { it.copy(pendingWindowIds = it.pendingWindowIds - window.id) }
            }
            controller.showMessage(messageRes)
        }

        @JvmStatic
        fun byteBufferBytes(format: MediaFormat, key: String): ByteArray {
            // duplicate leaves the format's buffer position untouched. A missing key gives an
            // empty array.
            val buffer = format.getByteBuffer(key)?.duplicate() ?: return ByteArray(0)
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            return bytes
        }

        @JvmStatic
        fun isPendingConnection(controller: DirectorController, window: DirectorWindow, generation: Long): Boolean {
            if (!controller.released) {
                val pending = controller.pendingConnections[window.id]
                if (pending != null && pending == generation) {
                    return true
                }
            }
            return false
        }
    }
}
