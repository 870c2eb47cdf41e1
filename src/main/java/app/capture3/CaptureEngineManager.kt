/*
 * Opens a capture device through one of three engines and mirrors whichever engine is active into
 * this object's own state flows. openCamera uses the built-in engine when slotFlag holds BuiltIn.
 * Otherwise it tries camera2Engine first, with a 2500 ms watchdog that persists a per-device
 * failure key in prefs and hands the Surface to uvcEngine; a device whose key is already set goes
 * straight to uvcEngine. switchEngine sets activeEngine and calls observeEngineEvents, which
 * cancels the old collectors in jobs and launches one per flow in engineScope, so every overridden
 * flow and the combined diagnostics follow the current engine. requestSeq and pendingFallback are
 * shared by the open, select, reconnect and abandon paths, and each of them bumps requestSeq so
 * that a stale watchdog finds its captured number outdated.
 */
package app.capture3

import app.android.RuntimeCheck
import com.google.firebase.FirebaseApp
import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.Surface
import app.android.CrashReporter
import app.diagnose.CrashReportingController
import app.capture3.CaptureCallback
import com.brariria.capturestudio.capture.FormatInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.camera.bean.CameraRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 统一摄像头引擎管理器（切换分发）
 *
 *   1. 优先通过 Camera2→Camera External 打开
 *   2. Camera2 失败回退到 AUSBC UVC（libuvc）
 *   3. 汇总转发当前活动引擎的状态流
 */
class CaptureEngineManager(private val context: Application) : CameraSession {

    /** Camera2 尝试中（回退看门狗已挂上） */
    var camera2Attempting = false
    /**
     * Last Surface given to openCamera. selectSlot reopens on it, and abandonOpenRequest clears
     * it.
     */
    private var surface: Surface? = null
    /** 打开请求序号，每次新请求/取消时递增 */
    internal var requestSeq = 0
    /**
     * Watchdog Runnable currently posted on mainHandler, kept so cancelPendingFallback can remove
     * it. It is null when nothing is posted.
     */
    private var pendingFallback: Runnable? = null
    /** 当前 USB 设备的 VID/PID，用于持久化 Camera2 失败标记 */
    var deviceKey: String? = null

    /**
     * Holds the camera2_usb_failed keys, suffixed with deviceKey when it is known. Because
     * SharedPreferences persist, a device whose Camera2 open timed out keeps going straight to UVC
     * on later opens.
     */
    internal val prefs: SharedPreferences = context.getSharedPreferences("brariria_engine_prefs", Context.MODE_PRIVATE)
    /**
     * Main-thread handler that runs the 2500 ms Camera2 fallback watchdog.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Camera2 path for the USB device; the built-in engine is a second instance of the same class,
     * constructed with false.
     */
    @JvmField internal val camera2Engine = Camera2UvcCapture(context, true)
    @JvmField internal val uvcEngine = UvcEngine(context)
    /**
     * Permit read by initUvcEngine before it touches the UVC engine. It denies until
     * setUvcPermitted replaces it.
     */
    private var uvcPermitted: () -> Boolean = { false }
    /**
     * Receives the exception from a failed UVC initialize. It does nothing until setOnInitError is
     * called.
     */
    private var onInitError: (Exception) -> Unit = {}
    /**
     * Lazy, so the built-in Camera2 instance is built only on first use. The isInitialized checks
     * let setFrameListener and stopAllEngines avoid creating it.
     */
    private val builtInEngineLazy = lazy { Camera2UvcCapture(context, false) }
    /**
     * Selected source. It starts as NoBuiltIn, so openCamera takes the USB path until selectSlot
     * picks BuiltIn.
     */
    private val slotFlag = MutableStateFlow<CaptureMarker>(NoBuiltIn)
    val slotState: StateFlow<CaptureMarker> = slotFlag.asStateFlow()
    /**
     * Target of every proxied call and every collected flow. switchEngine changes it together with
     * the collectors; reading it elsewhere is only a comparison.
     */
    @JvmField internal var activeEngine: CameraSession = camera2Engine
    /**
     * Main.immediate lets collectors write the mirrored flags without an extra dispatch when
     * already on main. SupervisorJob keeps one failed collector from cancelling the others.
     */
    internal val engineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Collector jobs for the engine being observed. observeEngineEvents and reconnect cancel and
     * clear them.
     */
    internal val jobs = ArrayList<Job>()

    // ==================== 聚合状态流（跟随当前 activeEngine） ====================

    internal val openingFlag = MutableStateFlow(false)
    /**
     * Follows the active engine's previewingFlag through openingFlag. The manager also forces it
     * false on select, abandon and reconnect.
     */
    override val previewingFlag: StateFlow<Boolean> = openingFlag.asStateFlow()

    /**
     * This flag and the private flags after it are written by the collectors that
     * observeEngineEvents launches for the active engine.
     */
    private val recordingFlag = MutableStateFlow(false)
    override val isRecording: StateFlow<Boolean> = recordingFlag.asStateFlow()

    private val streamingFlag = MutableStateFlow(false)
    override val streamingState: StateFlow<Boolean> = streamingFlag.asStateFlow()

    private val errorFlag = MutableStateFlow<String?>(null)
    override val errorState: StateFlow<String?> = errorFlag.asStateFlow()

    private val fpsFlag = MutableStateFlow(0)
    override val fpsState: StateFlow<Int> = fpsFlag.asStateFlow()

    private val zoomFlag = MutableStateFlow(0.0f)
    override val zoomState: StateFlow<Float> = zoomFlag.asStateFlow()

    private val rawFrameFlag = MutableStateFlow<Bitmap?>(null)
    override val rawFrameState: StateFlow<Bitmap?> = rawFrameFlag.asStateFlow()

    /**
     * Reset to null by observeEngineEvents, so a newly observed engine shows no size until it
     * reports one.
     */
    private val resolutionFlag = MutableStateFlow<Size?>(null)
    override val resolutionState: StateFlow<Size?> = resolutionFlag.asStateFlow()

    private val formatsFlag = MutableStateFlow<List<FormatInfo>>(emptyList())
    override val formatsState: StateFlow<List<FormatInfo>> = formatsFlag.asStateFlow()

    private val frameCountFlag = MutableStateFlow(0L)
    override val frameCountState: StateFlow<Long> = frameCountFlag.asStateFlow()

    private val bytesWrittenFlag = MutableStateFlow(0L)
    override val bytesWrittenState: StateFlow<Long> = bytesWrittenFlag.asStateFlow()

    /** The size last asked of configureOutput; null until a size is asked. */
    private val requestedResolutionFlag = MutableStateFlow<Size?>(null)
    val requestedResolution: StateFlow<Size?> = requestedResolutionFlag.asStateFlow()

    /** 当前引擎名称（跟随引擎切换变化，供 UI 订阅） */
    internal val engineNameFlag = MutableStateFlow(camera2Engine.engineName)
    val engineNameState: StateFlow<String> = engineNameFlag.asStateFlow()

    /** 当前引擎实际交付的尺寸（与 configureOutput 请求的尺寸可能不同） */
    val actualResolution: StateFlow<Size?>
        get() = resolutionState

    /** 信号源格式：实际尺寸与帧率；尚无尺寸时为 null */
    val sourceFormat: StateFlow<FormatInfo?> = combine(resolutionFlag, fpsFlag) { size, fps ->
        size?.let { FormatInfo(it.width, it.height, fps) }
    }.stateIn(engineScope, SharingStarted.Eagerly, null)

    /** 引擎概要，如 "UVC (libuvc) 1920x1080@60" */
    val engineInfo: StateFlow<String> = combine(engineNameFlag, resolutionFlag, fpsFlag) { name, size, fps ->
        if (size == null) name else "$name ${size.width}x${size.height}@$fps"
    }.stateIn(engineScope, SharingStarted.Eagerly, engineNameFlag.value)

    /** 引擎诊断：名称、请求与实际尺寸、帧率与帧数 */
    val diagnostics: StateFlow<List<String>> =
        combine(engineNameFlag, requestedResolutionFlag, resolutionFlag, fpsFlag, frameCountFlag) { name, requested, actual, fps, frames ->
            listOf(
                "engine=$name",
                "requested=" + (requested?.let { "${it.width}x${it.height}" } ?: "-"),
                "actual=" + (actual?.let { "${it.width}x${it.height}" } ?: "-"),
                "fps=$fps",
                "frames=$frames",
            )
        }.stateIn(engineScope, SharingStarted.Eagerly, emptyList())

    /** 引擎警告：实际尺寸不是请求的尺寸，或引擎报告了错误 */
    val warnings: StateFlow<List<String>> = combine(requestedResolutionFlag, resolutionFlag, errorFlag) { requested, actual, error ->
        buildList {
            // Both sizes must be known. For example, requested 3840x2160 with actual 1920x1080
            // adds one warning, while a null on either side adds none.
            if (requested != null && actual != null && requested != actual) {
                add("requested ${requested.width}x${requested.height}, delivering ${actual.width}x${actual.height}")
            }
            // The active engine's error text is appended as-is after any size warning.
            if (error != null) add(error)
        }
    }.stateIn(engineScope, SharingStarted.Eagerly, emptyList())

    /**
     * Starts mirroring camera2Engine, the initial activeEngine. This runs after the flow
     * properties above are initialised, because observeEngineEvents writes to them.
     */
    init {
        observeEngineEvents(activeEngine)
    }

    /** 内建摄像头引擎（按需创建） */
    val builtInEngine: Camera2UvcCapture
        get() = builtInEngineLazy.value

    /**
     * Uses the UVC sample window when UVC is active. Otherwise it uses camera2Engine's frame
     * queue, which includes the case where the built-in engine is active.
     */
    internal fun statsSnapshot(): FrameTimingEvidence {
        if (activeEngine === uvcEngine) {
            return uvcEngine.sampleWindow.snapshot()
        }
        return camera2Engine.frameQueue.snapshot()
    }

    /** 当前活动引擎的打开代号 */
    fun currentOpenGeneration(): Long {
        // Each engine keeps its own counter, so a value is only comparable with generations taken
        // from the same engine. UVC's discovery count is widened to Long.
        val engine = activeEngine
        if (engine == uvcEngine) {
            return uvcEngine.discoveryGeneration.get().toLong()
        }
        if (engine == camera2Engine) {
            return camera2Engine.openGeneration.get()
        }
        // Any engine other than the two USB ones is taken as the built-in engine, and reading
        // builtInEngine creates it if needed.
        return builtInEngine.openGeneration.get()
    }

    fun isBuiltInActive(): Boolean = slotFlag.value is BuiltIn

    /**
     * True when camera2Engine holds the in-memory failure flag, or when the persisted key is set.
     * The key is the deviceKey one, or the shared key when deviceKey is null.
     */
    fun isCamera2KnownFailed(): Boolean {
        if (!camera2Engine.camera2Failed) {
            val vidPid = deviceKey
            val key = if (vidPid != null) "camera2_usb_failed_$vidPid" else "camera2_usb_failed"
            if (!prefs.getBoolean(key, false)) {
                return false
            }
        }
        return true
    }

    fun isUvcActive(): Boolean = activeEngine === uvcEngine

    /**
     * 打开摄像头并触发预览。
     *
     * 内建摄像头直接走内建引擎；USB 摄像头先试 Camera2，2500ms 内未连上则回退 UVC；
     * 已知 Camera2 失败时直接使用 UVC 引擎。
     */
    fun openCamera(surface: Surface) {
        this.surface = surface
        // Without CAMERA permission nothing is opened. Cancelling the watchdog and bumping
        // requestSeq keeps an earlier attempt from falling back to UVC later, while the stored
        // surface stays for a later call.
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cancelPendingFallback("openCamera(camera permission denied)")
            requestSeq++
            camera2Attempting = false
            Log.i("CaptureEngineManager", "openCamera: waiting for optional CAMERA permission")
            return
        }
        // Built-in source: clear the engine's open state, then post the open to its camera handler
        // with a freshly incremented generation.
        val slot = slotFlag.value
        if (slot is BuiltIn) {
            val engine = builtInEngine
            val camera = slot.camera
            // 同一摄像头、同一 Surface 已打开时不重复打开
            if (engine.isOpenFlag.value && engine.surface === surface && engine.camera == camera) {
                return
            }
            engine.camera = camera
            engine.surface = surface
            engine.camera2Failed = false
            engine.isOpenFlag.value = false
            engine.errorFlag.value = null
            engine.captureSession = null
            engine.cameraDevice = null
            engine.latestFrame = null
            // The generation is incremented before posting, so isOpenStillHealthy fails for any
            // check holding an older value.
            val generation = engine.openGeneration.incrementAndGet()
            engine.cameraHandler.post { engine.openBuiltInCamera(generation, surface, camera) }
            return
        }
        // USB source. The failure key is per device when deviceKey is set, otherwise a single
        // shared key.
        val vidPid = deviceKey
        val key: String
        if (vidPid != null) {
            key = "camera2_usb_failed_$vidPid"
        } else {
            key = "camera2_usb_failed"
        }
        // Camera2 is tried only when neither the in-memory flag nor the persisted key marks it
        // failed.
        if (!camera2Engine.camera2Failed && !prefs.getBoolean(key, false)) {
            // If either USB engine is already previewing, the call does nothing, so a repeated
            // Surface callback does not restart a running stream.
            if (!camera2Engine.previewingFlag.value && !uvcEngine.previewingFlag.value) {
                // An attempt already in flight keeps its watchdog. Returning here avoids a second
                // open and a restarted timer.
                if (camera2Attempting) {
                    Log.d("CaptureEngineManager",
                        "openCamera: Camera2 \u6b63\u5728\u5c1d\u8bd5\u4e2d\uff0c\u4fdd\u7559\u73b0\u6709\u56de\u9000\u770b\u95e8\u72d7")
                    return
                }
                cancelPendingFallback("openCamera(new request)")
                // New sequence number for this attempt; the watchdog below captures it.
                requestSeq++
                camera2Attempting = true
                Log.i("CaptureEngineManager", "openCamera: \u5148\u5c1d\u8bd5 Camera2 \u5f15\u64ce")
                // Switch before opening, so the mirrored flows already follow camera2Engine when
                // it starts reporting.
                switchEngine(camera2Engine)
                val engine = camera2Engine
                Log.i("UvcCaptureManager", ">>> openCamera2External called, surface=$surface")
                engine.surface = surface
                engine.retryCount = 0
                // Bumped before the open is posted, so the new open carries a higher generation
                // than any earlier one still queued on cameraHandler.
                val generation = engine.openGeneration.incrementAndGet()
                engine.captureSession = null
                engine.cameraDevice = null
                engine.latestFrame = null
                engine.cameraHandler.post { engine.openExternalCamera(generation, surface) }
                val seq = requestSeq
                // Camera2 在限定时间内未连上：记下失败并回退 UVC
                val fallback = Runnable {
                    // Runs after 2500 ms. It acts only if no later request bumped requestSeq and
                    // Camera2 still is not previewing. For example, seq 3 with requestSeq still 3
                    // and no preview persists the key and opens UVC, while requestSeq 4 does
                    // nothing.
                    if (seq == requestSeq && !camera2Engine.previewingFlag.value) {
                        // apply writes asynchronously. Later openCamera calls read this key and
                        // skip Camera2 for this device.
                        prefs.edit().putBoolean(key, true).apply()
                        switchToUvcEngine(surface)
                    }
                }
                pendingFallback = fallback
                mainHandler.postDelayed(fallback, 2500L)
                return
            }
            Log.d("CaptureEngineManager", "openCamera: \u5df2\u6709\u5f15\u64ce\u8fde\u63a5\uff0c\u8df3\u8fc7")
            return
        }
        // Known failure: go straight to UVC, after cancelling any watchdog still pending.
        cancelPendingFallback("openCamera(known Camera2 failure)")
        requestSeq++
        Log.i("CaptureEngineManager",
            "openCamera: Camera2 \u5df2\u77e5\u5931\u8d25\uff08persisted, key=" + key +
                "\uff09\uff0c\u76f4\u63a5\u4f7f\u7528 UVC \u5f15\u64ce")
        if (activeEngine !== uvcEngine) {
            switchEngine(uvcEngine)
        }
        Log.i("UvcEngine", "openCamera via libuvc")
        // The Surface must be set before initUvcEngine, which may start discovery on an existing
        // client at once.
        uvcEngine.previewSurface = surface
        initUvcEngine()
    }

    /**
     * 选择视频源：内建摄像头（BuiltIn）或采集卡（NoBuiltIn）。停下当前引擎，切到所选源的引擎；
     * Camera2 预览的 Surface 仍在时直接在其上重新打开（UVC 预览换成 Camera2 预览时，新 Surface 会再次打开）。
     */
    fun selectSlot(slot: CaptureMarker) {
        // Reselecting the current slot does nothing, so an active stream is not torn down.
        if (slotFlag.value == slot) return
        // Read before the switch. When UVC was active, no reopen happens here, and a later
        // openCamera with a Surface has to start the new source.
        val wasUvc = activeEngine === uvcEngine
        cancelPendingFallback("selectSlot")
        requestSeq++
        camera2Attempting = false
        // The old engine is stopped, and a Camera2 device is closed if there is one, before
        // slotFlag changes which engine openCamera targets.
        activeEngine.stopPreview()
        (activeEngine as? Camera2UvcCapture)?.let { it.cameraDevice?.close(); it.cameraDevice = null }
        openingFlag.value = false
        slotFlag.value = slot
        // NoBuiltIn always goes back to camera2Engine, so openCamera starts a fresh Camera2
        // attempt unless the failure key is set.
        switchEngine(if (slot is BuiltIn) builtInEngine else camera2Engine)
        val current = surface
        if (!wasUvc && current != null) openCamera(current)
    }

    /** 放弃当前打开请求（取消回退看门狗、清空 Surface） */
    fun abandonOpenRequest() {
        cancelPendingFallback("consent/onboarding unavailable")
        requestSeq++
        camera2Attempting = false
        // With surface cleared, selectSlot will not reopen until openCamera supplies a new
        // Surface.
        surface = null
        openingFlag.value = false
    }

    /**
     * 重连摄像头 — 释放引擎资源（保留 scope）。
     *
     * UVC 活动时保留 UVC 引擎，关闭 camera 并重新发现设备；否则清除 Camera2 失败标记与引擎名。
     */
    fun reconnect() {
        val camera2 = camera2Engine
        // The built-in source reconnects inside its own engine. USB state, the watchdog and the
        // collectors are left untouched.
        if (isBuiltInActive()) {
            builtInEngine.reconnect()
            return
        }
        val engineName = activeEngine.engineName
        val vidPid = deviceKey
        val camera2FailedKey = if (vidPid != null) "camera2_usb_failed_$vidPid" else "camera2_usb_failed"
        Log.i("CaptureEngineManager",
            "reconnect: \u91ca\u653e\u5f15\u64ce\u8d44\u6e90\uff08\u4fdd\u7559 scope\uff09, activeEngine=" + engineName +
                ", vidPid=" + vidPid + ", camera2FailedKey=" + camera2FailedKey)
        cancelPendingFallback("reconnect")
        requestSeq++

        val wasUvcActive = activeEngine === uvcEngine

        // Collectors are stopped before releasing engines, so release does not push intermediate
        // states into the mirrored flows. They are relaunched at the end.
        for (job in jobs) {
            job.cancel()
        }
        jobs.clear()

        // Camera2 is always released. An exception is logged and does not stop the remaining
        // steps.
        try {
            camera2.release()
        } catch (e: Exception) {
            Log.e("CaptureEngineManager", "\u91ca\u653e Camera2 \u5f15\u64ce\u5f02\u5e38: " + e.message)
        }
        // UVC is released only when it was not active. When it was active, its client is kept and
        // discovery is forced instead.
        if (!wasUvcActive) {
            try {
                uvcEngine.release()
            } catch (e: Exception) {
                Log.e("CaptureEngineManager", "\u91ca\u653e UVC \u5f15\u64ce\u5f02\u5e38: " + e.message)
            }
        }

        openingFlag.value = false

        if (wasUvcActive) {
            Log.i("CaptureEngineManager",
                "reconnect: \u4fdd\u7559 UVC \u5f15\u64ce\u6a21\u5f0f\uff0c\u5173\u95ed camera + \u91cd\u65b0\u53d1\u73b0\uff08\u6a21\u62df\u62d4\u63d2\uff09")
            camera2Attempting = false
            observeEngineEvents(uvcEngine)
            uvcEngine.forceDiscoverDevices()
        } else {
            // Only the in-memory Camera2 flag is cleared. A persisted key stays, so the next
            // openCamera still goes to UVC if it was set.
            camera2.camera2Failed = false
            camera2Attempting = false
            engineNameFlag.value = ""
            // Collectors are relaunched on the same activeEngine, since they were cancelled above.
            observeEngineEvents(activeEngine)
        }
    }

    /**
     * Uses the same choice as statsSnapshot: the UVC window when UVC is active, otherwise the
     * Camera2 queue.
     */
    fun resetStats() {
        if (activeEngine === uvcEngine) {
            uvcEngine.sampleWindow.reset()
            return
        }
        camera2Engine.frameQueue.reset()
    }

    /** 注册初始化失败回调 */
    fun setOnInitError(callback: (Exception) -> Unit) {
        onInitError = callback
    }

    fun setUvcPermitted(provider: () -> Boolean) {
        uvcPermitted = provider
    }

    /** 注册帧监听（转发到各引擎）；UVC 监听挂载状态变化时按需重开原始帧流 */
    fun setFrameListener(listener: CaptureCallback?) {
        // The listener pulls frames through captureFrame, which rotates built-in frames upright.
        if (listener != null) {
            listener.frameSource = { captureFrame() }
        }
        camera2Engine.frameListener = listener?.let { CompositeCaptureListener(it, this) }
        // The built-in engine is wired only when it already exists or is selected, so changing the
        // listener alone does not create it.
        if (builtInEngineLazy.isInitialized() || isBuiltInActive()) {
            builtInEngine.frameListener = listener?.let { CompositeCaptureListener(this, it) }
        }
        val forwarder = listener?.let { UvcFrameForwarder(it, this) }
        // Only a change between having and not having a forwarder rebinds the preview callback.
        // Swapping one listener for another keeps the existing binding.
        val hadForwarder = uvcEngine.rawDataListener != null
        uvcEngine.rawDataListener = forwarder
        if (hadForwarder != (forwarder != null)) {
            val uvc: CameraUVC? = uvcEngine.uvcCamera
            if (uvc != null) {
                uvcEngine.bindPreviewCallback(uvc)
                // Adding a forwarder while streaming, when the current request has no raw preview
                // data, forces one reinitialize on the UVC main handler.
                if (forwarder != null && uvcEngine.streamingState.value) {
                    val cameraRequest: CameraRequest? = uvc.getCameraRequest()
                    if (cameraRequest == null || !cameraRequest.isRawPreviewData) {
                        Log.i("UvcEngine", "Director needs raw UVC frames; reopening the stream once")
                        uvcEngine.mainHandler.post { uvcEngine.reinitialize() }
                    }
                }
            }
        }
    }

    /** 取消旧收集协程并重新收集指定引擎的全部状态流 */
    internal fun observeEngineEvents(engine: CameraSession) {
        // Old collectors are cancelled first, so two engines never write the same flags.
        for (job in jobs) {
            job.cancel()
        }
        jobs.clear()
        resolutionFlag.value = null
        // One collector per flow; each copies every emitted value into the manager's matching
        // flag.
        jobs.add(engineScope.launch { engine.previewingFlag.collect { openingFlag.value = it } })
        jobs.add(engineScope.launch { engine.isRecording.collect { recordingFlag.value = it } })
        jobs.add(engineScope.launch { engine.streamingState.collect { streamingFlag.value = it } })
        jobs.add(engineScope.launch { engine.errorState.collect { errorFlag.value = it } })
        jobs.add(engineScope.launch { engine.fpsState.collect { fpsFlag.value = it } })
        jobs.add(engineScope.launch { engine.zoomState.collect { zoomFlag.value = it } })
        jobs.add(engineScope.launch { engine.rawFrameState.collect { rawFrameFlag.value = it } })
        jobs.add(engineScope.launch { engine.resolutionState.collect { resolutionFlag.value = it } })
        jobs.add(engineScope.launch { engine.formatsState.collect { formatsFlag.value = it } })
        jobs.add(engineScope.launch { engine.frameCountState.collect { frameCountFlag.value = it } })
        jobs.add(engineScope.launch { engine.bytesWrittenState.collect { bytesWrittenFlag.value = it } })
    }

    /** 放弃打开请求并停止所有引擎 */
    suspend fun stopAllEngines() {
        // Abandoning first cancels the watchdog, so it cannot open UVC during shutdown. UVC is
        // shut down last through its awaiting call.
        abandonOpenRequest()
        camera2Engine.shutdown()
        // The built-in engine is skipped when it was never created, so it is not built only to be
        // shut down.
        if (builtInEngineLazy.isInitialized()) {
            builtInEngine.shutdown()
        }
        uvcEngine.shutdownAndAwait()
    }

    internal fun switchEngine(engine: CameraSession) {
        // For the same engine, nothing is renamed and collectors are not restarted. That is why
        // switchToUvcEngine refreshes them itself when UVC is already active.
        if (activeEngine === engine) {
            return
        }
        activeEngine = engine
        engineNameFlag.value = engine.engineName
        observeEngineEvents(engine)
        Log.i("CaptureEngineManager", "\u5f15\u64ce\u5df2\u5207\u6362: " + engine.engineName)
    }

    /** 释放 Camera2 并改用 UVC 引擎打开 */
    fun switchToUvcEngine(surface: Surface) {
        // Does nothing while the built-in source is selected.
        if (isBuiltInActive()) {
            return
        }
        cancelPendingFallback("switchToUvcEngine")
        camera2Attempting = false
        try {
            // Camera2 is released before UVC opens. An exception is logged and the switch
            // continues.
            camera2Engine.release()
        } catch (e: Exception) {
            Log.e("CaptureEngineManager", "\u91ca\u653e Camera2 \u5f15\u64ce\u5f02\u5e38: " + e.message)
        }
        if (activeEngine !== uvcEngine) {
            switchEngine(uvcEngine)
        } else {
            // Already on UVC: switchEngine would return early, so the name and collectors are
            // refreshed here.
            engineNameFlag.value = "UVC (libuvc)"
            observeEngineEvents(uvcEngine)
        }
        Log.i("UvcEngine", "openCamera via libuvc")
        uvcEngine.previewSurface = surface
        initUvcEngine()
    }

    // ==================== 代理到 activeEngine ====================

    override val outputFile: File?
        get() = activeEngine.outputFile

    /** 采集当前帧；内建摄像头按其旋转角度转正 */
    override fun captureFrame(): Bitmap? {
        // A null from the engine is passed through unchanged.
        val bitmap = activeEngine.captureFrame() ?: return null
        // For example, a rotation of 90 turns a 1920x1080 frame into 1080x1920. The source is
        // recycled only when createBitmap returned a different object.
        if (isBuiltInActive() && builtInEngine.cameraRotation != 0) {
            val matrix = Matrix()
            matrix.postRotate(builtInEngine.cameraRotation.toFloat())
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (rotated !== bitmap) {
                bitmap.recycle()
            }
            return rotated
        }
        return bitmap
    }

    /**
     * The proxies below read activeEngine on each call, so they change target as soon as
     * switchEngine runs.
     */
    override fun stopPreview() = activeEngine.stopPreview()

    override val recordedDurationMs: Long
        get() = activeEngine.recordedDurationMs

    override fun startRecording(outputFile: File) = activeEngine.startRecording(outputFile)

    override val engineName: String
        get() = activeEngine.engineName

    override val lastFrameTimeNanos: Long
        get() = activeEngine.lastFrameTimeNanos

    override val isPreviewing: Boolean
        get() = activeEngine.isPreviewing

    override val previewSurface: Surface?
        get() = activeEngine.previewSurface

    override fun startPreview() = activeEngine.startPreview()

    /** 开始/停止当前引擎的视频流（streamingState 跟随引擎） */
    fun startStreaming() = activeEngine.startPreview()

    /**
     * Same call as stopPreview on the active engine.
     */
    fun stopStreaming() = activeEngine.stopPreview()

    override fun configureOutput(width: Int, height: Int, fps: Int) {
        // Stored before forwarding, so warnings and diagnostics compare it with the size the
        // engine then reports.
        requestedResolutionFlag.value = Size(width, height)
        activeEngine.configureOutput(width, height, fps)
    }

    override fun stopRecording() = activeEngine.stopRecording()

    override fun pauseRecording() = activeEngine.pauseRecording()

    override fun resumeRecording() = activeEngine.resumeRecording()

    // ==================== UVC 原始帧证据 ====================

    /** 开启 AUSBC 原始帧证据租约（仅 UVC 活动时） */
    fun enableRawFrameEvidence() {
        val uvc = uvcEngine
        // The lease is granted only while UVC is active; otherwise the call does nothing.
        if (activeEngine === uvc) {
            uvc.rawPreviewRequested = true
            // A rebuild is needed only when a camera already exists. Counters, the window and the
            // frame are reset so evidence counts from this point.
            uvc.rawPreviewRebuildNeeded = uvc.uvcCamera != null
            uvc.rawFrameTimeNanos = 0L
            uvc.rawFrames.set(0)
            uvc.sampleWindow.reset()
            uvc.rawFrameFlag.value = null
            val camera: MultiCameraClient.ICamera? = uvc.uvcCamera
            camera?.addPreviewDataCallBack(uvc.usbEventListener)
            Log.i("UvcEngine", "[4K] AUSBC raw frame evidence lease enabled")
        }
    }

    /**
     * Removes the posted watchdog, if any, and always clears the reference. With nothing pending,
     * it only clears the field.
     */
    internal fun cancelPendingFallback(reason: String) {
        val pending = pendingFallback
        if (pending != null) {
            mainHandler.removeCallbacks(pending)
            Log.d("CaptureEngineManager", "cancelPendingCamera2Fallback: $reason")
        }
        pendingFallback = null
    }

    /** 关闭原始帧证据租约；[reopen] 时重新发现设备 */
    fun disableRawFrameEvidence(reopen: Boolean) {
        val uvc = uvcEngine
        // Acts only while a UVC lease is held, so repeated calls do nothing.
        if (activeEngine === uvc && uvc.rawPreviewRequested) {
            uvc.rawPreviewRequested = false
            uvc.rawPreviewRebuildNeeded = false
            uvc.rawFrames.set(0)
            // A failure to remove the callback is logged and does not stop the lease from ending.
            val failure = runCatching {
                val camera: MultiCameraClient.ICamera? = uvc.uvcCamera
                camera?.removePreviewDataCallBack(uvc.usbEventListener)
            }.exceptionOrNull()
            if (failure != null) {
                Log.e("UvcEngine", "[4K] remove raw evidence callback failed: " + failure.message)
            }
            Log.i("UvcEngine", "[4K] AUSBC raw frame evidence lease disabled")
            // Rediscovery is forced only when asked for and a camera exists.
            if (reopen && uvc.uvcCamera != null) {
                uvc.forceDiscoverDevices()
            }
        }
    }

    /** 初始化/打开 UVC 引擎；返回是否已有可用的 AUSBC client */
    fun initUvcEngine(): Boolean {
        // Without CAMERA permission nothing is opened and false is returned. The permit provider
        // is read outside stateLock and only the write is locked.
        if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val uvc = uvcEngine
            val permitted = uvcPermitted()
            synchronized(uvc.stateLock) {
                uvc.permissionAllowed = permitted
            }
            // An existing client means initialize already ran. Discovery is forced and true is
            // returned without initialising again.
            if (uvcEngine.cameraClient != null) {
                uvcEngine.forceDiscoverDevices()
                return true
            }
            val client: MultiCameraClient?
            try {
                uvcEngine.initialize()
                client = uvcEngine.cameraClient
            } catch (e: SecurityException) {
                Log.e("CaptureEngineManager",
                    "UVC initialize SecurityException (AUSBC Android 13+ compat issue): " + e.message)
                val report = Exception("AUSBC SecurityException API" + Build.VERSION.SDK_INT, e)
                val appContext = CrashReporter.appContext
                if (appContext != null && RuntimeCheck.isAllowed(
                        CrashReportingController.isCollectionActive(appContext), FirebaseApp.getApps(appContext).isNotEmpty())) {
                    // runCatching keeps a Crashlytics failure from replacing the original error.
                    runCatching { FirebaseCrashlytics.getInstance().recordException(report) }
                }
                onInitError(e)
                return false
            } catch (e: Exception) {
                Log.e("CaptureEngineManager",
                    "UVC initialize failed; explicit retry remains available: " + e.message, e)
                val report = Exception("AUSBC initialize failed API" + Build.VERSION.SDK_INT, e)
                val appContext = CrashReporter.appContext
                if (appContext != null && RuntimeCheck.isAllowed(
                        CrashReportingController.isCollectionActive(appContext), FirebaseApp.getApps(appContext).isNotEmpty())) {
                    runCatching { FirebaseCrashlytics.getInstance().recordException(report) }
                }
                onInitError(e)
                return false
            }
            // True only when initialize left a client in place.
            return client != null
        }
        return false
    }

    /** 当前原始帧证据来源；无证据时为 null */
    fun rawFrameEvidenceSource(): String? {
        val uvc = uvcEngine
        if (activeEngine === uvc) {
            // For UVC, evidence counts only once both a raw frame time and a bitmap are set. For
            // any other engine, it counts once a mirrored frame bitmap exists.
            if (uvc.rawFrameTimeNanos > 0L && uvc.rawFrameFlag.value != null) {
                return "ausbc_raw_frame_evidence"
            }
        } else if (rawFrameFlag.value != null) {
            return "camera2_image_reader"
        }
        return null
    }

    companion object {
        /** 打开请求是否仍有效：同一代号、同一 Surface、800ms 内、引擎仍活动且持续出帧 */
        fun isOpenStillHealthy(
            manager: CaptureEngineManager,
            generation: Long,
            engine: CameraSession,
            surface: Surface?,
            startedAt: Long,
        ): Boolean {
            // Every condition must hold. For example, a start at 10000 ms checked at 10600 ms is
            // within 800 ms, but a last frame 900 ms old fails. The nanosecond age is divided by
            // 1000000 to compare it in ms.
            return manager.currentOpenGeneration() == generation && engine.previewSurface === surface &&
                SystemClock.elapsedRealtime() - startedAt < 800L && manager.activeEngine === engine &&
                engine.previewingFlag.value && engine.isPreviewing &&
                (System.nanoTime() - engine.lastFrameTimeNanos) / 1000000 < 800L
        }
    }
}
