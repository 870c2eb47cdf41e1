/*
 * Composes a primary camera feed, an optional auxiliary source and text windows into one
 * DirectorScene, draws it on a worker HandlerThread, and feeds the result to an encoder that
 * either writes an MP4 file or publishes over RTMP. All UI-visible state is one MutableStateFlow,
 * replaced only through updateState under lock. In it, draft is the layout being edited and scene
 * is the layout being drawn. Frames pass tryAcquireFrame, then submitFrame posts them to the
 * renderer, and checkTimeouts re-posts itself every second to watch feed freshness. Watchdog,
 * recording and auxiliary generation counters let posted work and callbacks see that they are
 * stale and return early. An output runs start, then startRecording, then a worker task, then
 * startEncoder, and ends in finishRecording, with requestStop entering STOPPING on the way.
 */
package app.director

import android.app.Application
import android.graphics.Bitmap
import android.media.Image
import android.media.MediaFormat
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.android.CodecSelector
import app.android.ImageConverter
import app.android.LayoutMerger
import app.android.NalUnits
import app.capture.PictureEnhancer
import app.capture2.CaptureViewModel
import app.history.LayoutHistory
import app.layout.WindowCount
import app.capture3.SceneStore
import app.ui3.FrameSizes
import app.ui3.normalizePipLayout
import app.ui3.renderText
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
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

    /**
     * Worker thread handler, created lazily by requireWorkerHandler. The many handler?.post calls
     * do nothing while it is still null.
     */
    @JvmField
    var handler: Handler? = null
    /**
     * Touched only from posts to the worker. ensureRenderer creates it; setActive(false, false),
     * finishRecording after release, or ShutdownTask release it.
     */
    @JvmField
    var renderer: DirectorRenderer? = null
    /**
     * Read only when ensureRenderer builds a new renderer.
     */
    var previewSurface: Surface? = null
    /**
     * Set by startEncoder and cleared by finishRecording. Whether it is non-null decides how a
     * failed start is unwound.
     */
    @Volatile
    var encoder: MediaEncoder? = null
    @Volatile
    var audioCapture: AudioCapture? = null
    /** The live output's RTMP connection; null while recording to a file. */
    @Volatile
    @JvmField
    var publisher: RtmpPublisher? = null
    /**
     * A System.nanoTime-based stamp, where 0 means no primary frame yet. startRecording and
     * checkTimeouts require it to be less than 3 s old.
     */
    @Volatile
    var lastPrimaryFrameNanos = 0L
    /**
     * When tryAcquireFrame last let a primary frame through; used only for frame-rate throttling.
     */
    var lastPrimaryDeliveredNanos = 0L
    /**
     * An error string id that finishRecording reports in place of its default outcome message,
     * then clears.
     */
    @JvmField
    var pendingErrorRes: Int? = null
    /**
     * Set when setActive(false) arrives during an output; finishRecording completes the
     * deactivation.
     */
    var deactivateAfterStop = false
    @Volatile
    @JvmField
    var released = false
    @Volatile
    var enhancer: PictureEnhancer? = null
    /**
     * After a failed enhance call, enhancePrimaryFrame skips the enhancer until this time.
     */
    @Volatile
    var enhanceRetryAtNanos = 0L
    /**
     * Baseline for undo history: the layout last recorded by pushLayoutHistory or seeded from the
     * draft.
     */
    var committedLayout: DirectorScene? = null
    @Volatile
    var pendingWindowCount: Int? = null
    @Volatile
    var auxiliarySession: AutoCloseable? = null
    var auxiliaryJob: Job? = null
    var auxiliaryWindow: DirectorWindow? = null
    /**
     * Nonzero only after an auxiliary frame has been drawn. toggleItemRole and captureFrame
     * require that before they use the auxiliary source.
     */
    @Volatile
    var lastAuxiliaryFrameNanos = 0L
    var lastAuxiliaryDeliveredNanos = 0L
    /**
     * Start of an auxiliary connection attempt; checkTimeouts gives up after 20 s.
     */
    @Volatile
    var auxiliaryConnectStartNanos = 0L
    var renderThread: HandlerThread? = null

    val preferences = SceneStore(context)

    // Layout kept from before the window count was reduced, so it can be restored later
    var savedLayout: DirectorScene? = runCatching {
        // Any failure here, such as an oversized value, invalid JSON or a parse error, leaves
        // savedLayout null through runCatching.
        val json = preferences.prefs.getString("last-layout", null)
        if (json == null) {
            null
        } else {
            require(json.length <= 8192)
            val obj = JSONObject(json)
            normalizePipLayout(
                SceneStore.parseLayout(obj).withWindowCount(8),
                obj.optInt("workspaceVersion", 1)
            )
        }
    }.getOrNull()

    /**
     * Assigned once in init, after the stored named scenes and transition have been read.
     */
    val stateFlow: MutableStateFlow<DirectorState>

    init {
        // Each entry is parsed in its own runCatching, so one bad entry is dropped without losing
        // the rest. At most the first 12 entries are read. Ids must be 1 to 64 characters. Names
        // are trimmed, stripped of control characters and cut to 40 characters, and blank names
        // are rejected. On duplicate ids the first entry is kept, and a failure of the whole array
        // yields an empty list.
        val scenes = runCatching {
            val json = preferences.prefs.getString("layouts", "[]") ?: ""
            require(json.length <= 98304)
            val array = JSONArray(json)
            (0 until min(array.length(), 12)).mapNotNull { index ->
                runCatching {
                    val obj = array.getJSONObject(index)
                    val id = obj.getString("id")
                    require(id.length in 1..64)
                    val name = obj.getString("name").trim()
                        .filterNot { Character.isISOControl(it) }
                        .take(40)
                    require(!name.isBlank())
                    DirectorNamedScene(id, name, SceneStore.parseLayout(obj))
                }.getOrNull()
            }.distinctBy { it.id }
        }.getOrDefault(emptyList())
        // Limited to 4 to match the initial windowLimit.
        val initialLayout = savedLayout?.withWindowCount(4) ?: DirectorScene()
        // A missing or unrecognised stored name makes valueOf throw, which falls back to FADE.
        val transition = runCatching {
            Transition.valueOf(preferences.prefs.getString("transition", null) ?: "")
        }.getOrDefault(Transition.FADE)
        // The controller starts disabled and not ready, with an idle recording-mode output, a
        // window limit of 4 and room for 12 named scenes.
        stateFlow = MutableStateFlow(
            DirectorState(
                enabled = false,
                ready = false,
                auxiliary = false,
                auxiliaryKind = ContentKind.NONE,
                auxiliaryConnecting = false,
                scenes = scenes,
                scene = initialLayout,
                draft = initialLayout,
                output = SessionState.IDLE,
                outputKind = OutputMode.RECORDING,
                error = null,
                startedAt = 0L,
                windowLimit = 4,
                sceneLimit = 12,
                selectedWindow = 0,
                loadingImages = emptySet(),
                loadedImages = emptySet(),
                thermalLimited = false,
                transition = transition,
                canUndo = false,
                canRedo = false,
                activeSceneId = null
            )
        )
    }

    /**
     * Holds the undo and redo deques; pushLayoutHistory caps undo at 40 entries.
     */
    val history = LayoutHistory()
    /**
     * Style last uploaded as a bitmap for each text window id. Used only on the worker thread, and
     * cleared when a new renderer is built.
     */
    val renderedTextStyles = LinkedHashMap<Int, DirectorText>()
    val state: StateFlow<DirectorState> = stateFlow.asStateFlow()
    /**
     * By default it returns the current limit, so applyWindowCount changes nothing until a
     * provider is set.
     */
    private var windowCountProvider: () -> Int = { state.value.windowLimit }
    @Volatile
    private var permissionChecker: (OutputMode, Boolean) -> Boolean = { _, _ -> false }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Incremented whenever the primary feed state is reset. checkTimeouts loops and posted frames
     * that carry an older value stop.
     */
    val watchdogGeneration = AtomicLong(0L)
    /**
     * startRecording returns the incremented value and finishRecording increments it again.
     * Encoder and publisher callbacks holding an older value are ignored.
     */
    val recordingGeneration = AtomicLong(0L)
    /**
     * stopRecording increments it, so frames from a closed auxiliary session fail
     * onAuxiliaryFrame's check.
     */
    val auxiliaryGeneration = AtomicLong(0L)
    /**
     * Maps a window id to the generation of its connection attempt; isPendingConnection compares
     * against it.
     */
    val pendingConnections = ConcurrentHashMap<Int, Long>()
    /**
     * Keeps at most one primary frame in flight. tryAcquireFrame sets it, and each exit path of
     * submitFrame clears it.
     */
    val primaryBusy = AtomicBoolean(false)
    val auxBusy = AtomicBoolean(false)
    /**
     * Guards state updates, output start and stop transitions, and worker creation.
     */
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
    /**
     * Tone offset, scale and saturation, in that order, as applied by applyColorAdjust.
     */
    @Volatile
    var colorAdjust = Triple(0.0f, 1.0f, 1.0f)
    @Volatile
    private var feedsEnabled = true
    /**
     * Read once from preferences at construction; setEnhanced writes it back.
     */
    val enhancedPrimaryPicture = MutableStateFlow(
        context.getSharedPreferences("brariria_director_primary_picture_v1", 0).getBoolean("enhanced", false)
    )
    val enhanced: StateFlow<Boolean> = enhancedPrimaryPicture.asStateFlow()
    val enhancerUnavailable = MutableStateFlow(false)
    val enhancerUnavailableState: StateFlow<Boolean> = enhancerUnavailable.asStateFlow()

    /**
     * Returns true when the layout was accepted. The layout is fitted to windowLimit, then
     * rejected if it changes the output while one is running, if no AVC encoder fits it, or if it
     * asks for Full HD or 60 fps under the thermal limit while idle. During an output only the
     * draft changes, and the drawn scene stays as it is.
     */
    fun applyLayout(
        layout: DirectorScene,
        persist: Boolean = true,
        animate: Boolean = false,
        recordHistory: Boolean = true
    ): Boolean {
        if (released) return false
        val fitted = layout.withWindowCount(state.value.windowLimit)
        // While recording or streaming, only edits that leave the output the same as the live
        // scene are allowed.
        if (state.value.isOutputActive && !fitted.sameOutputAs(state.value.scene)) {
            showMessage(2131886817)
            return false
        }
        // The encoder lookup runs only for edits that change output settings.
        if (!fitted.sameOutputAs(state.value.scene) && CodecSelector.findAvcEncoder(fitted) == null) {
            showMessage(2131886878)
            return false
        }
        if (state.value.thermalLimited && !state.value.isOutputActive
            && (fitted.quality == OutputQuality.FULL_HD || fitted.frameRate == RecordingFrameRate.FPS_60)
        ) {
            showMessage(2131886921)
            return false
        }
        // Any accepted edit drops the layout that was kept for restoring a higher window count.
        savedLayout = null
        var previous = committedLayout
        // The first edit seeds the baseline from the current draft, so the change can be recorded
        // against it.
        if (previous == null) {
            previous = state.value.draft
            committedLayout = previous
        }
        updateState { it.copy(draft = fitted) }
        // There are three cases. Persist with history pushes an undo step. Without history (undo,
        // redo, HD mode) the baseline just moves. With persist false but history on, the baseline
        // stays, so a later syncLayout records the whole run of edits as one step.
        if (persist && recordHistory) {
            pushLayoutHistory(previous, fitted)
        } else if (!recordHistory) {
            committedLayout = fitted
        }
        // During an output the renderer keeps drawing the live scene; the draft is only applied
        // afterwards.
        if (!state.value.isOutputActive) {
            prepareRenderer(persist, animate)
        }
        return true
    }

    /**
     * Records the draft as one history step when it differs from the baseline. Without a baseline
     * it only seeds one.
     */
    fun syncLayout() {
        val committed = committedLayout
        if (committed != null) {
            if (committed != state.value.draft) {
                pushLayoutHistory(committed, state.value.draft)
            }
            return
        }
        committedLayout = state.value.draft
    }

    fun applyColorAdjust(renderer: DirectorRenderer) {
        renderer.backgroundColor = ViewFactory.COLOR_BG
        // Reads the triple once, so all three values come from the same assignment.
        val adjust = colorAdjust
        renderer.toneOffset = adjust.first
        renderer.toneScale = adjust.second
        renderer.toneSaturation = adjust.third
    }

    /**
     * Closes the auxiliary source through stopRecording, then keeps only primary and text windows
     * and resets the selection to the main window (id 0).
     */
    fun clearAuxiliary() {
        stopRecording()
        pendingConnections.clear()
        updateState {
            it.copy(
                auxiliary = false,
                loadingImages = emptySet(),
                loadedImages = emptySet()
            )
        }
        val live = state.value.scene
        // The filter runs on the live scene, and the result replaces both scene and draft. For
        // example, windows [PRIMARY 1, AUXILIARY 2, TEXT 3] become [1, 3].
        val kept = state.value.scene.windows.filter { entry ->
            val role = entry.source
            role == SourceType.PRIMARY || role == SourceType.TEXT
        }
        val next = live.copy(windows = kept)
        updateState { it.copy(scene = next, draft = next, selectedWindow = 0) }
        handler?.post { renderer?.setScene(next, 0L) }
    }

    fun removeItem(id: Int) {
        // Id 0 is the main window and cannot be removed. Removal is also ignored while an output
        // is active.
        if (id != 0) {
            if (!state.value.isOutputActive) {
                pendingConnections.remove(id)
                updateState {
                    it.copy(
                        loadingImages = it.loadingImages - id,
                        loadedImages = it.loadedImages - id
                    )
                }
                val draft = state.value.draft
                val remaining = state.value.draft.windows.filter { it.id != id }
                applyLayout(draft.copy(windows = remaining))
                // The slot is released on the worker, where the renderer lives.
                handler?.post { renderer?.releaseSlot(id) }
                // Once no auxiliary window is left in the live scene, the auxiliary session is
                // closed and the auxiliary flag is recomputed.
                if (state.value.scene.windows.none { it.source == SourceType.AUXILIARY }) {
                    stopRecording()
                }
                updateState { it.copy(auxiliary = auxiliarySession != null) }
            }
        }
    }

    /**
     * Switches a window between the primary and auxiliary source. The switch is refused unless the
     * state is settled and, for auxiliary, a session has already drawn a frame. The window's text
     * is cleared and its cached style and slot are dropped.
     */
    fun toggleItemRole(id: Int, primary: Boolean) {
        val current = state.value
        if (!current.isSettled) {
            showMessage(2131886816)
            return
        }
        val window = current.draft.windows.firstOrNull { it.id == id } ?: return
        if (!primary && (auxiliarySession == null || lastAuxiliaryFrameNanos == 0L)) {
            showMessage(2131886815)
            return
        }
        pendingConnections.remove(id)
        val auxiliary = SourceType.AUXILIARY
        replaceItem(window.copy(source = if (primary) SourceType.PRIMARY else auxiliary, text = null), true)
        // The cache is touched only on the worker thread, so removal is posted there.
        handler?.post { renderedTextStyles.remove(id) }
        updateState { it.copy(loadedImages = it.loadedImages - id) }
        handler?.post { renderer?.releaseSlot(id) }
        if (auxiliarySession != null) {
            if (state.value.scene.windows.none { it.source == auxiliary }) {
                stopRecording()
            }
        }
        updateState { it.copy(auxiliary = auxiliarySession != null) }
    }

    /**
     * Only one auxiliary source may exist or be connecting. With windowId, that existing window is
     * switched to auxiliary and its original copy is kept in auxiliaryWindow, so stopRecording can
     * give back its former source. Without windowId, a new auxiliary window is added.
     */
    fun addAuxiliary(windowId: Int?): Boolean {
        if (auxiliarySession == null && !state.value.auxiliaryConnecting) {
            val auxiliary = SourceType.AUXILIARY
            if (windowId != null) {
                val current = state.value
                if (!current.isSettled) {
                    showMessage(2131886816)
                    return false
                }
                val window = current.draft.windows.firstOrNull { it.id == windowId } ?: return false
                val draft = current.draft
                val windows = draft.windows.map { entry ->
                    if (entry.id == windowId) entry.copy(source = auxiliary) else entry
                }
                if (!applyLayout(draft.copy(windows = windows))) {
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
     * Returns the new recording generation, or null after showing why the start was refused.
     * Checks run in order: permission, window count, readiness of the feeds, primary frame
     * freshness, no output already active, and encoder availability.
     */
    fun startRecording(mode: OutputMode, keepAlive: Boolean): Long? {
        synchronized(lock) {
            if (canStart(mode, keepAlive)) {
                val beforeCount = state.value.sceneCount
                // Applying the provider's count may drop windows. If the scene shrank, the start
                // is refused rather than recording a changed layout.
                applyWindowCount()
                if (state.value.sceneCount < beforeCount) {
                    showMessage(2131886814)
                    return null
                }
                if (!released && feedsEnabled && state.value.enabled && state.value.ready
                    && !state.value.auxiliaryConnecting && state.value.loadingImages.isEmpty()
                ) {
                    // The check now >= lastFrame rejects a stamp that is ahead of the clock. For
                    // example, lastFrame 10.0 s and now 12.5 s gives 2.5 s, which is under 3 s, so
                    // the start proceeds.
                    val lastFrame = lastPrimaryFrameNanos
                    val now = System.nanoTime()
                    // The primary feed must have delivered a frame within the last 3 seconds
                    if (lastFrame > 0L && now >= lastFrame && now - lastFrame < 3_000_000_000L) {
                        if (state.value.isOutputActive) {
                            showMessage(2131886816)
                            return null
                        }
                        if (CodecSelector.findAvcEncoder(state.value.scene) == null) {
                            showMessage(2131886878)
                            return null
                        }
                        this.keepAlive = keepAlive
                        pendingErrorRes = null
                        // Incrementing the generation makes every task from an earlier attempt
                        // stale.
                        updateState { it.copy(outputKind = mode, output = SessionState.PREPARING) }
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

    /**
     * Tears down the auxiliary source; the output is left alone. The session is closed and its
     * stamps are zeroed. Auxiliary windows are removed, except a window that was switched to
     * auxiliary, which gets back its former source.
     */
    fun stopRecording() {
        // Incremented before the close, so frames that race the close are discarded.
        auxiliaryGeneration.incrementAndGet()
        auxiliaryJob?.cancel(null)
        auxiliaryJob = null
        val session = auxiliarySession
        auxiliarySession = null
        if (session != null) {
            // Errors from close are ignored, so the cleanup below always runs.
            runCatching { session.close() }
        }
        val window = auxiliaryWindow
        auxiliaryWindow = null
        lastAuxiliaryFrameNanos = 0L
        lastAuxiliaryDeliveredNanos = 0L
        auxiliaryConnectStartNanos = 0L
        updateState { current ->
            current.copy(
                auxiliary = false,
                auxiliaryKind = ContentKind.NONE,
                auxiliaryConnecting = false,
                scene = restoreAuxiliaryRole(window, current.scene),
                draft = restoreAuxiliaryRole(window, current.draft)
            )
        }
        val live = state.value.scene
        // The last layout is saved only when a switched window was restored.
        if (window != null) {
            preferences.saveLastLayout(live)
        }
        handler?.post { renderer?.setScene(live, 0L) }
    }

    /**
     * Applies the same name cleanup as loading. Blank names, and saves beyond sceneLimit, are
     * ignored without any message.
     */
    fun saveLayoutAs(name: String) {
        val cleaned = name.trim()
            .filterNot { Character.isISOControl(it) }
            .take(40)
        if (!cleaned.isBlank()) {
            if (state.value.scenes.size < state.value.sceneLimit) {
                val scenes = state.value.scenes
                val id = UUID.randomUUID().toString()
                val draft = state.value.draft
                val updated = scenes + DirectorNamedScene(id, cleaned, draft)
                preferences.saveLayouts(ArrayList(updated))
                updateState { it.copy(scenes = updated) }
                return
            }
        }
    }

    /** Steps back to the layout before the last recorded edit; redo steps forward again. */
    fun undo() = stepHistory(history.undo, history.redo)

    fun redo() = stepHistory(history.redo, history.undo)

    /**
     * Pops the target and applies it without history, so the stacks are not cleared. If the layout
     * is refused, the target is pushed back, so no step is lost.
     */
    private fun stepHistory(from: ArrayDeque<DirectorScene>, to: ArrayDeque<DirectorScene>) {
        val target = from.removeLastOrNull() ?: return
        val current = state.value.draft
        if (applyLayout(target, recordHistory = false)) to.addLast(current) else from.addLast(target)
        updateState { it.copy(canUndo = history.undo.isNotEmpty(), canRedo = history.redo.isNotEmpty()) }
    }

    /**
     * The Studio panel's start: live to [destination], or without one a program recording into
     * the app's Movies folder. The worker then connects the publisher or starts the encoder.
     */
    fun start(host: CaptureViewModel, destination: StreamDestination?) {
        // A null generation means startRecording refused the start and already showed a message.
        // The file name carries the local time as yyyyMMdd-HHmmss.
        val generation = startRecording(if (destination == null) OutputMode.RECORDING else OutputMode.LIVE, true) ?: return
        val output = destination ?: File(
            host.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "BraririaCapture/MOV"
        ).let { dir ->
            dir.mkdirs()
            File(dir, "JD-Video-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date()) + ".mp4")
        }
        requireWorkerHandler().post(StartRecordingTask(this, generation, output, 0, 0, if (destination == null) 1 else 0))
    }

    /** The panel's stop button. */
    fun stop() = requestStop()

    fun setSelectedItem(id: Int) {
        // Id 0, the main window, is always selectable; other ids must exist in the draft.
        if (id != 0) {
            val windows = state.value.draft.windows
            if (windows.none { it.id == id }) return
        }
        updateState { it.copy(selectedWindow = id) }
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

    /**
     * Clearing the unavailable flag and the retry time lets the next frame try the enhancer at
     * once. The preference is written asynchronously with apply.
     */
    fun setEnhanced(enabled: Boolean) {
        enhancedPrimaryPicture.value = enabled
        enhancerUnavailable.value = false
        enhanceRetryAtNanos = 0L
        context.getSharedPreferences("brariria_director_primary_picture_v1", 0).edit()
            .putBoolean("enhanced", enabled).apply()
    }

    /**
     * Turning it on while idle forces HD at 30 fps without an undo step. During an output,
     * finishRecording calls this again once the output ends.
     */
    fun setHdMode(enabled: Boolean) {
        updateState { it.copy(thermalLimited = enabled) }
        if (enabled) {
            if (!state.value.isOutputActive) {
                val quality = state.value.scene.quality
                val hd = OutputQuality.HD
                if (quality != hd || state.value.scene.frameRate != RecordingFrameRate.FPS_30) {
                    applyLayout(
                        state.value.draft.copy(quality = hd, frameRate = RecordingFrameRate.FPS_30),
                        recordHistory = false
                    )
                }
            }
        }
    }

    /**
     * Disabling resets the primary stamps, closes the auxiliary source and stops any output.
     * Enabling restarts the one-second watchdog if the director is enabled.
     */
    fun setFeedsEnabled(enabled: Boolean) {
        feedsEnabled = enabled
        if (!enabled) {
            watchdogGeneration.incrementAndGet()
            lastPrimaryFrameNanos = 0L
            lastPrimaryDeliveredNanos = 0L
            stopRecording()
            updateState { it.copy(ready = false) }
            requestStop()
            return
        }
        if (state.value.enabled && !released) {
            val generation = watchdogGeneration.incrementAndGet()
            handler?.postDelayed({ checkTimeouts(generation) }, 1000L)
        }
    }

    fun setItemCount(count: Int) {
        // A count outside 1 to 8 throws IllegalArgumentException.
        requireNotNull(count.takeIf { it in 1..8 }?.let { WindowCount(it) })
        // The main window counts too, so a scene with 3 extra windows needs a count of at least 4.
        val minimum = state.value.scene.windows.size + 1
        if (count >= max(state.value.sceneCount, minimum)) {
            pendingWindowCount = null
        }
        // Work is done when the count changes, or while idle when a saved larger layout could be
        // restored.
        if (count != state.value.windowLimit || !state.value.isOutputActive && savedLayout != null) {
            // During an output, a count too small for the scene is deferred: it is kept as pending
            // and the output is stopped.
            if (state.value.isOutputActive && max(state.value.sceneCount, minimum) > count) {
                pendingWindowCount = count
                showMessage(2131886814)
                requestStop()
                return
            }
            if (!state.value.isOutputActive) {
                // When shrinking, the full layout is kept once, so a later larger count can
                // restore it.
                if (state.value.sceneCount > count) {
                    val saved = savedLayout
                    savedLayout = saved ?: state.value.draft
                }
                val saved = savedLayout
                var next = (saved ?: state.value.draft).withWindowCount(count)
                if (state.value.thermalLimited) {
                    next = next.copy(quality = OutputQuality.HD)
                }
                val restore = savedLayout
                if (restore != null) {
                    // The saved layout is dropped once the count fits all of its windows. For
                    // example, a saved layout with 5 windows needs a count of 6, so counts 4 and 5
                    // keep it.
                    if (restore.windows.size + 1 <= count) {
                        savedLayout = null
                    }
                }
                // Windows cut off by the new count lose their pending connection, renderer slot
                // and image flags.
                val currentIds = state.value.draft.windows.map { it.id }.toSet()
                val nextIds = next.windows.map { it.id }.toSet()
                val removedIds = currentIds - nextIds
                for (removedId in removedIds) {
                    pendingConnections.remove(removedId)
                    handler?.post { renderer?.releaseSlot(removedId) }
                }
                updateState {
                    it.copy(
                        windowLimit = count,
                        scene = next,
                        draft = next,
                        loadingImages = it.loadingImages - removedIds,
                        loadedImages = it.loadedImages - removedIds
                    )
                }
                handler?.post { renderer?.setScene(next, 0L) }
                if (next.windows.none { it.source == SourceType.AUXILIARY }) {
                    stopRecording()
                }
                return
            }
            // During an output with enough room, only the limit changes; a saved layout waits in
            // pendingWindowCount.
            updateState { it.copy(windowLimit = count) }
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
     * Ends the controller with its host. A running output is stopped and finishRecording then
     * releases the renderer; otherwise ShutdownTask releases it and quits the worker thread.
     */
    fun release() {
        released = true
        if (state.value.isOutputActive) requestStop() else handler?.post(ShutdownTask(this, 1))
    }

    fun requestStop() {
        // The state change and the generation read happen under one lock, so the stop action
        // targets the current output, and a second call while stopping does nothing.
        val generation = synchronized(lock) {
            if (!state.value.isOutputActive || state.value.output == SessionState.STOPPING) {
                return
            }
            updateState { it.copy(output = SessionState.STOPPING) }
            recordingGeneration.get()
        }
        // The worker detaches the encoding surface, closes a live connection and ends the
        // encoder's input, or finishes at once when no encoder was started.
        handler?.post(ActionRunnable(generation, this, 3))
    }

    /**
     * Returns true when enabled ends up equal to the request. Turning off during an output only
     * schedules the change, so it returns false.
     */
    fun setRecording(enabled: Boolean): Boolean {
        var result: Boolean
        synchronized(lock) {
            result = false
            if (!released) {
                if (state.value.enabled != enabled) {
                    if (!state.value.isSettled) {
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

    fun updateState(reduce: (DirectorState) -> DirectorState) {
        // The reducer runs under lock and can nest, because synchronized is reentrant. Readers use
        // state.value without the lock.
        synchronized(lock) {
            stateFlow.value = reduce(stateFlow.value)
        }
    }

    /**
     * Runs on the worker. Text windows come from both scene and draft, and the live scene's style
     * wins over the draft's processed style.
     */
    fun loadBitmaps(renderer: DirectorRenderer) {
        val live = state.value.scene
        val draft = state.value.draft
        val textWindows = (live.windows + draft.windows)
            .filter { it.source == SourceType.TEXT }
            .distinctBy { it.id }
        for (window in textWindows) {
            var style = (window.text ?: DirectorText()).withProcessedContent()
            val id = window.id
            val liveWindow = state.value.scene.windows.firstOrNull { it.id == id }
            if (liveWindow != null) {
                val liveStyle = liveWindow.text
                if (liveStyle != null) {
                    style = liveStyle
                }
            }
            // Only changed styles are rendered again. A failed render is not cached, so the next
            // call retries it.
            if (renderedTextStyles[id] != style) {
                val bitmap: Bitmap = runCatching { renderText(style) }.getOrNull() ?: continue
                try {
                    renderer.uploadBitmap(bitmap, id)
                    renderedTextStyles[id] = style
                } finally {
                    // The bitmap is recycled as soon as uploadBitmap returns, so the renderer
                    // must not keep a reference to it.
                    bitmap.recycle()
                }
            }
        }
    }

    /**
     * A loop that re-posts itself every second. It stops once released, feeds are off, the
     * director is disabled, a newer watchdog generation exists, or there is no handler. It also
     * re-applies the window count and stops an output whose permission was revoked.
     */
    fun checkTimeouts(generation: Long) {
        if (!released && feedsEnabled && generation == watchdogGeneration.get() && state.value.enabled) {
            applyWindowCount()
            if (state.value.isOutputActive && !canStart(state.value.outputKind, keepAlive)) {
                showMessage(2131886814)
                requestStop()
            }
            val lastFrame = lastPrimaryFrameNanos
            val now = System.nanoTime()
            // No primary frame within 3 seconds: the primary feed is considered lost
            if (lastFrame <= 0L || now < lastFrame || now - lastFrame >= 3_000_000_000L) {
                updateState { it.copy(ready = false) }
                if (state.value.isOutputActive) {
                    showMessage(2131886826)
                    requestStop()
                }
            }
            // Only LINK and CAMERA auxiliary sources are watched for stale frames, and only after
            // they have drawn one.
            if (state.value.auxiliary
                && listOf(ContentKind.LINK, ContentKind.CAMERA).contains(state.value.auxiliaryKind)
                && this.lastAuxiliaryFrameNanos > 0L
            ) {
                val lastAuxiliary = this.lastAuxiliaryFrameNanos
                val nowAuxiliary = System.nanoTime()
                if (lastAuxiliary <= 0L || nowAuxiliary < lastAuxiliary || nowAuxiliary - lastAuxiliary >= 3_000_000_000L) {
                    stopRecording()
                    showMessage(2131886815)
                    if (state.value.isOutputActive) {
                        requestStop()
                    }
                }
            }
            // Give up on an auxiliary connection that has not completed within 20 seconds
            if (state.value.auxiliaryConnecting
                && listOf(ContentKind.LINK, ContentKind.CAMERA).contains(state.value.auxiliaryKind)
                && auxiliaryConnectStartNanos > 0L && System.nanoTime() - auxiliaryConnectStartNanos > 20_000_000_000L
            ) {
                stopRecording()
                showMessage(2131886815)
            }
            val handler = handler
            if (handler != null) {
                handler.postDelayed({ checkTimeouts(generation) }, 1000L)
                return
            }
        }
    }

    /**
     * Admits a frame only when no other frame of the same feed is in flight and the minimum
     * interval has passed. On success the busy flag stays set, and the caller must hand off to
     * submitFrame, which clears it.
     */
    fun tryAcquireFrame(auxiliary: Boolean): Boolean {
        val busy = if (auxiliary) auxBusy else primaryBusy
        if (!released && feedsEnabled && state.value.enabled && busy.compareAndSet(false, true)) {
            val now = System.nanoTime()
            val elapsed = now - (if (auxiliary) lastAuxiliaryDeliveredNanos else lastPrimaryDeliveredNanos)
            val thermalLimited = state.value.thermalLimited
            val fps = state.value.scene.frameRate.fps
            // Minimum frame interval: 15 fps when saving power, otherwise the layout's frame rate
            if (elapsed < (if (thermalLimited) 66_666_667L else if (fps >= 60) 16_666_667L else 33_333_334L)) {
                busy.set(false)
                return false
            }
            if (auxiliary) {
                lastAuxiliaryDeliveredNanos = now
                return true
            }
            lastPrimaryDeliveredNanos = now
            return true
        }
        return false
    }

    /**
     * Adds a new window showing the given feed. An auxiliary window needs a session that has drawn
     * a frame.
     */
    fun captureFrame(primary: Boolean) {
        if (!primary && (auxiliarySession == null || lastAuxiliaryFrameNanos == 0L)) {
            showMessage(2131886815)
            return
        }
        addItemOfRole(if (primary) SourceType.PRIMARY else SourceType.AUXILIARY, null)
    }

    /**
     * Copies the draft into the live scene, optionally persists it, then posts setScene with the
     * transition length and a text refresh to the worker. Without a renderer nothing is drawn, and
     * ensureRenderer later starts from the scene.
     */
    fun prepareRenderer(persist: Boolean, animate: Boolean) {
        if (released) return
        val draft = state.value.draft
        val transitionMillis = if (animate) state.value.transition.durationMillis else 0L
        updateState { it.copy(scene = draft) }
        if (persist) {
            preferences.saveLastLayout(draft)
        }
        requireWorkerHandler().post {
            renderer?.let { target ->
                target.setScene(draft, transitionMillis)
                loadBitmaps(target)
            }
        }
    }

    /**
     * Checked by the worker before the encoder starts, so any change since startRecording cancels
     * the start; the permission is asked again.
     */
    fun isRecordingCurrent(generation: Long): Boolean {
        return !released && feedsEnabled && generation == recordingGeneration.get() && state.value.enabled
                && state.value.ready && state.value.output != SessionState.STOPPING
                && canStart(state.value.outputKind, keepAlive)
    }

    fun commitLayout() {
        syncLayout()
        if (!state.value.isOutputActive) {
            prepareRenderer(true, false)
        }
    }

    /**
     * The baseline always moves to next. When LayoutMerger.merge(previous, next) returns next, no
     * undo entry is added and redo is kept. Otherwise a real change is pushed, the oldest entries
     * are dropped beyond 40, and redo is cleared.
     */
    fun pushLayoutHistory(previous: DirectorScene, next: DirectorScene) {
        committedLayout = next
        if (LayoutMerger.merge(previous, next) == next) return
        val history = history
        if (previous != next) {
            val undo = history.undo
            undo.addLast(previous)
            while (undo.size > 40) {
                undo.removeAt(0)
            }
            history.redo.clear()
        }
        updateState { it.copy(canUndo = history.undo.isNotEmpty(), canRedo = history.redo.isNotEmpty()) }
    }

    fun startEncoder(generation: Long, file: File?, width: Int, height: Int, audio: AudioCapture?) {
        // When the start is no longer current, audio is released and the output is finished. A
        // live output gets success true, so no failure message follows.
        if (!isRecordingCurrent(generation)) {
            audio?.release()
            finishRecording(generation, file, file == null)
            return
        }
        try {
            encoderSize = Pair(width, height)
            val live = publisher
            // The callbacks are wired as follows. The first-frame callback sets startedAt, and for
            // files also posts action 5. The completion callback calls finishRecording. The format
            // callback calls onTrackFormat, and the packet callback goes to the publisher captured
            // here.
            val created = MediaEncoder(
                state.value.scene,
                file,
                width,
                height,
                {
                    if (generation == recordingGeneration.get()) {
                        updateState { it.copy(startedAt = android.os.SystemClock.elapsedRealtime()) }
                        // A file recording is under way with its first frame written.
                        if (file != null) handler?.post(ActionRunnable(generation, this, 5))
                    }
                },
                { output: File?, success: Boolean -> finishRecording(generation, output, success) },
                { audio: Boolean, format: MediaFormat -> onTrackFormat(generation, live, audio, format) },
                DirectorPacketCallback(generation, this, live)
            )
            audioCapture = audio
            encoder = created
            // Flipped only for file recordings that keep the output alive.
            ensureRenderer().flipVertically = file != null && keepAlive
            val target = ensureRenderer()
            target.setEncodingSurface(created.inputSurface)
        } catch (e: Exception) {
            // The error id depends on the output kind. If the encoder was already stored, the
            // normal stop path reports it; otherwise the output is finished here.
            pendingErrorRes = if (file == null) 2131886907 else 2131886822
            if (encoder != null) {
                requestStop()
            } else {
                audio?.release()
                finishRecording(generation, file, false)
            }
        }
    }

    /**
     * Runs after tryAcquireFrame succeeds. The capture is taken on the calling thread, and the
     * frame is posted to the worker, which draws it only if the watchdog generation has not
     * changed and the source is still current. The busy flag is cleared on every exit: not
     * current, null frame, refused post, after drawing, or after an exception.
     */
    fun submitFrame(auxiliary: Boolean, isCurrent: () -> Boolean, capture: () -> DirectorFrame?) {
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
            val posted = requireWorkerHandler().post {
                try {
                    if (generation == watchdogGeneration.get() && isCurrent()) {
                        ensureRenderer().submitFrame(frame, auxiliary, state.value.thermalLimited)
                        // A drawn frame's time marks its feed as live; the first primary frame
                        // makes the director ready to record.
                        if (auxiliary) {
                            lastAuxiliaryFrameNanos = frame.ptsNs
                        } else {
                            lastPrimaryFrameNanos = frame.ptsNs
                            // State is updated only on the first primary frame after a reset.
                            if (!state.value.ready) updateState { it.copy(ready = true) }
                        }
                    }
                } finally {
                    busy.set(false)
                }
            }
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
        val draft = state.value.draft
        val id = window.id
        // Id 0 replaces the main window; any other id replaces the matching extra window.
        val next = if (id == 0) {
            draft.copy(main = window)
        } else {
            draft.copy(windows = draft.windows.map { entry -> if (entry.id == id) window else entry })
        }
        applyLayout(next, persist)
    }

    /**
     * Disabling during an output is deferred through deactivateAfterStop. Enabling starts the
     * watchdog, creating the worker if needed. Disabling without keepAuxiliary also clears the
     * auxiliary source and releases the renderer.
     */
    fun setActive(enabled: Boolean, keepAuxiliary: Boolean) {
        if (!released && state.value.enabled != enabled) {
            if (!enabled && state.value.isOutputActive) {
                deactivateAfterStop = true
                requestStop()
                return
            }
            watchdogGeneration.incrementAndGet()
            lastPrimaryFrameNanos = 0L
            lastPrimaryDeliveredNanos = 0L
            updateState { it.copy(enabled = enabled, ready = false, error = null) }
            if (enabled) {
                val generation = watchdogGeneration.get()
                requireWorkerHandler().postDelayed({ checkTimeouts(generation) }, 1000L)
                return
            }
            if (!keepAuxiliary) {
                clearAuxiliary()
                val generation = watchdogGeneration.get()
                val handler = handler
                if (handler != null) {
                    handler.post {
                        // The renderer is kept if the director was enabled again before this post
                        // ran.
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

    /**
     * The same id is not reported twice in a row while it stays the current error; setActive
     * clears the error. For example, two refusals with the same id notify the listener once.
     */
    fun showMessage(res: Int) {
        val current = state.value.error
        if (current == null || current != res) {
            updateState { it.copy(error = res) }
            onMessage(res)
            return
        }
    }

    /**
     * Acts only for the current generation and then increments it, so repeated completion
     * callbacks run the cleanup once. The encoding surface is detached before the encoder's input
     * surface is released.
     */
    fun finishRecording(generation: Long, file: File?, success: Boolean) {
        if (generation == recordingGeneration.get()) {
            // A live output ended by the user's stop is not reported as a failure.
            val stoppedLive = file == null && state.value.outputKind == OutputMode.LIVE
                    && state.value.output == SessionState.STOPPING
            runCatching { renderer?.setEncodingSurface(null) }
            runCatching { encoder?.let { it.inputSurface.release() } }
            encoder = null
            audioCapture?.release()
            audioCapture = null
            recordingGeneration.incrementAndGet()
            updateState { it.copy(output = SessionState.IDLE, startedAt = 0L) }
            onFinished()
            val error = pendingErrorRes
            if (error != null) {
                showMessage(error)
            } else if (success && file != null) {
                onSaved(file)
            } else if (!success && !stoppedLive) {
                showMessage(if (file == null) 2131886907 else 2131886822)
            }
            pendingErrorRes = null
            // After release, the renderer and worker thread end here. Otherwise the thermal limit
            // and a deferred window count are applied now that the output is idle.
            if (released) {
                renderer?.release()
                renderer = null
                renderThread?.quitSafely()
            } else {
                if (state.value.thermalLimited) {
                    setHdMode(true)
                }
                val pending = pendingWindowCount
                if (pending != null) {
                    pendingWindowCount = null
                    setItemCount(pending)
                }
            }
            if (deactivateAfterStop) {
                deactivateAfterStop = false
                setActive(false, false)
            }
        }
    }

    /**
     * Worker thread only. A new renderer starts from the live scene and preview size, and the
     * cleared style cache makes every text bitmap upload again.
     */
    fun ensureRenderer(): DirectorRenderer {
        var current = renderer
        if (current == null) {
            current = DirectorRenderer()
            current.setScene(state.value.scene, 0L)
            current.setPreviewSurface(previewSurface, rendererSize.first, rendererSize.second)
            renderer = current
            renderedTextStyles.clear()
            loadBitmaps(current)
        }
        return current
    }

    /**
     * Starts the worker thread at most once, under lock. Throws IllegalStateException after
     * release.
     */
    fun requireWorkerHandler(): Handler {
        return synchronized(lock) {
            check(!released)
            handler ?: run {
                val thread = HandlerThread("DirectorProgram")
                thread.start()
                renderThread = thread
                Handler(thread.looper).also { handler = it }
            }
        }
    }

    /**
     * Resets the primary feed stamps and drops the last primary picture, stops any output, and
     * restarts the watchdog while enabled.
     */
    fun onPrimaryFeedLost(keepAuxiliary: Boolean) {
        if (!keepAuxiliary) {
            stopRecording()
        }
        watchdogGeneration.incrementAndGet()
        lastPrimaryFrameNanos = 0L
        lastPrimaryDeliveredNanos = 0L
        updateState { it.copy(ready = false) }
        handler?.post { renderer?.clearPrimaryFrame() }
        if (state.value.isOutputActive) {
            showMessage(2131886826)
            requestStop()
        }
        if (state.value.enabled) {
            val generation = watchdogGeneration.get()
            handler?.postDelayed({ checkTimeouts(generation) }, 1000L)
        }
    }

    /**
     * Applies a saved scene but keeps the current orientation, quality, frame rate, bitrate and
     * window list. A window with the same id takes the saved geometry but keeps its own source and
     * text. The last unmatched window takes the saved pip rect, and saved windows with no
     * counterpart are not added.
     */
    fun selectItemById(id: String) {
        val scene = state.value.scenes.firstOrNull { it.id == id } ?: return
        val draft = state.value.draft
        val portrait = draft.portrait
        val windows = draft.windows
        val mapped = windows.map { entry ->
            val saved = scene.scene
            val match = saved.windows.firstOrNull { it.id == entry.id }
            if (match != null) {
                match.copy(source = entry.source, text = entry.text)
            } else {
                val last = windows.lastOrNull()
                if (last != null && entry.id == last.id) {
                    entry.copy(rect = saved.pip)
                } else {
                    entry
                }
            }
        }
        applyLayout(
            scene.scene.copy(
                portrait = portrait,
                windows = mapped,
                quality = draft.quality,
                frameRate = draft.frameRate,
                bitrate = draft.bitrate
            ),
            animate = true
        )
        updateState { it.copy(activeSceneId = scene.id) }
    }

    fun moveItem(id: Int, toTop: Boolean) {
        val draft = state.value.draft
        val windows = draft.windows
        val window = windows.firstOrNull { it.id == id } ?: return
        val others = windows.filter { it.id != id }
        // The end of the list is the top of the stack, so toTop appends the window.
        applyLayout(draft.copy(windows = if (toTop) others + window else listOf(window) + others))
    }

    /**
     * Runs under lock and returns null when the state is unsettled, the limit is reached or the
     * layout is refused. The new id is the smallest unused value from 1 to 7, and selection moves
     * to the new window.
     */
    fun addItemOfRole(role: SourceType, text: DirectorText?): DirectorWindow? {
        synchronized(lock) {
            applyWindowCount()
            val current = state.value
            if (current.isSettled) {
                if (current.sceneCount >= current.windowLimit) {
                    showMessage(2131886938)
                    return null
                }
                val id = (1..7).first { candidate -> current.draft.windows.none { it.id == candidate } }
                val size = current.draft.windows.size
                // New windows alternate between the right and left edge, moving down every second window
                val rect = if (size == 0) {
                    current.draft.pip
                } else {
                    // For example, size 1 gives (0.05, 0.05), size 2 gives (0.65, 0.27) and size 3
                    // gives (0.05, 0.27).
                    Rect2(if (size % 2 == 0) 0.65f else 0.05f, size / 2 * 0.22f + 0.05f, 0.28f, 0.2f).normalized()
                }
                val window = if (role == SourceType.TEXT) {
                    DirectorWindow(id, role, Rect2(0.05f, 0.78f, 0.4f, 0.14f), text = text)
                } else {
                    DirectorWindow(id, role, rect)
                }
                val draft = current.draft
                if (!applyLayout(draft.copy(windows = draft.windows + window))) {
                    return null
                }
                updateState { it.copy(selectedWindow = id) }
                return window
            }
            showMessage(2131886816)
        }
        return null
    }

    fun onAuxiliaryFrame(image: Image, rotation: Int, mirrored: Boolean, generation: Long, isCurrent: () -> Boolean) {
        // Frames from a session closed since the capture began fail the generation check and are
        // dropped.
        val stillCurrent = { generation == auxiliaryGeneration.get() && isCurrent() }
        if (stillCurrent() && tryAcquireFrame(true)) {
            submitFrame(true, stillCurrent) { ImageConverter.toYuvFrame(image, rotation, mirrored, 1280) }
        }
    }

    /**
     * Returns true when the enhancer path handled this call, even if the frame was throttled.
     * Returns false when enhancement is off, the enhancer is missing or waiting out its retry
     * delay, or no frame size matches.
     */
    fun enhancePrimaryFrame(width: Int, height: Int, isCurrent: () -> Boolean): Boolean {
        if (enhancedPrimaryPicture.value) {
            val enhancer = enhancer
            val now = System.nanoTime()
            if (enhancer != null && now >= enhanceRetryAtNanos) {
                val size = FrameSizes.find(width, height, state.value.scene.quality.px)
                if (size != null) {
                    val scaledWidth = size.first
                    val scaledHeight = size.second
                    if (isCurrent() && tryAcquireFrame(false)) {
                        // Encoders need even dimensions
                        val accepted = runCatching {
                            // Clearing the low bit rounds down to even, for example 1081 to 1080.
                            // A result that is not a Boolean fails the cast and counts as not
                            // accepted.
                            enhancer.enhance(scaledWidth and 1.inv(), scaledHeight and 1.inv()) { output ->
                                submitFrame(false, isCurrent) { output }
                            } as Boolean
                        }.getOrDefault(false)
                        if (!accepted) {
                            // On refusal the busy flag is freed here, because submitFrame never
                            // ran.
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
                // The stamp is also set at capture time; submitFrame overwrites it with the
                // frame's time once the frame is drawn.
                lastPrimaryFrameNanos = System.nanoTime()
                ImageConverter.toYuvFrame(image, rotation, mirrored, state.value.scene.quality.px)
            }
        }
    }

    /**
     * Sends the codec configuration of a live output to its publisher: the AAC audio config or the
     * AVC decoder config built from SPS and PPS.
     */
    fun onTrackFormat(timestamp: Long, p: RtmpPublisher?, isAudio: Boolean, fmt: MediaFormat) {
        val owner = this
        // Only the current recording's publisher, while publishing and not closed, is sent
        // configuration; any failure aborts the publisher.
        if (p != null && timestamp == owner.recordingGeneration.get()) {
            if (isAudio) {
                val config = DirectorController.byteBufferBytes(fmt, "csd-0")
                if (p.publishing.get() && !p.closed.get()) runCatching {
                    require(config.size in 2..64)
                    p.enqueue(ProgramStreamPacket(8, p.streamId, 0, byteArrayOf(-81, 0) + config))
                }.onFailure { p.abort() }
            } else {
                val sps = DirectorController.byteBufferBytes(fmt, "csd-0"); val pps = DirectorController.byteBufferBytes(fmt, "csd-1")
                if (p.publishing.get() && !p.closed.get()) runCatching {
                    p.enqueue(ProgramStreamPacket(9, p.streamId, 0, NalUnits.buildAvcDecoderConfig(sps, pps)))
                }.onFailure { p.abort() }
            }
        }
    }

    /**
     * A checker that throws counts as refused.
     */
    fun canStart(mode: OutputMode, keepAlive: Boolean): Boolean {
        val checker = permissionChecker
        return runCatching { checker(mode, keepAlive) }.getOrDefault(false)
    }

    fun applyWindowCount() {
        // A throwing provider, or a value outside 1 to 8, falls back to a count of 1.
        val count = runCatching { windowCountProvider() }.getOrNull() ?: 0
        val valid = count.takeIf { it in 1..8 }?.let { WindowCount(it) }
        setItemCount(valid?.value ?: 1)
    }

    companion object {

        /**
         * The remembered window gets back its former source, and every other auxiliary window is
         * removed.
         */
        @JvmStatic
        fun restoreAuxiliaryRole(window: DirectorWindow?, layout: DirectorScene): DirectorScene {
            val windows = layout.windows.mapNotNull { entry ->
                if (window != null && entry.id == window.id) {
                    entry.copy(source = window.source)
                } else if (entry.source == SourceType.AUXILIARY) {
                    null
                } else {
                    entry
                }
            }
            return layout.copy(windows = windows)
        }

        @JvmStatic
        fun failPendingConnection(
            error: Int?,
            controller: DirectorController,
            window: DirectorWindow,
            generation: Long,
            messageRes: Int
        ) {
            // Acts only while the window's pending entry still holds this generation.
            if (!isPendingConnection(controller, window, generation)) {
                return
            }
            val id = window.id
            // Without an error code the window is removed entirely. With one, the window stays;
            // only its pending entry is removed, if still this generation, and its loading flag is
            // cleared.
            if (error == null) {
                controller.removeItem(id)
            } else {
                controller.pendingConnections.remove(id, generation)
                controller.updateState { it.copy(loadingImages = it.loadingImages - window.id) }
            }
            controller.showMessage(messageRes)
        }

        @JvmStatic
        fun byteBufferBytes(format: MediaFormat, key: String): ByteArray {
            // duplicate keeps the format's own buffer position unchanged, and a missing key yields
            // an empty array.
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
