/*
 * Presents two capture engines as one CameraSource: Camera2 is tried first and the UVC engine is
 * the fallback. openCamera goes straight to UVC when a Camera2 failure is known, either from this
 * run or from the flag persisted in prefs. Otherwise it starts a Camera2 attempt and posts a
 * CaptureFallbackTask on the main handler to run after 2.5 s. switchEngine changes activeEngine,
 * and restartCollectors then points every mirrored state flow at that engine, so observers of this
 * manager see the live engine's values. The CameraSource calls forward to whichever engine is
 * active at the moment of the call.
 */
package app.capture

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.capture3.Camera2UvcCapture

private const val TAG = "CaptureEngineManager"

/**
 * 双引擎管理器 — Camera2 不可用时回退到 UVC (libuvc)
 * - 打开相机时先尝试 Camera2 连接外接 USB 摄像头
 * - 同时挂起一个 2.5 秒后执行的回退任务
 * - Camera2 已知失败时直接使用 UVC
 */
class CaptureEngineManager(context: Application) : CameraSource {

    /**
     * Holds the persisted Camera2 failure flags that openCamera reads under keys starting with
     * "camera2_usb_failed". It is internal, so other code in the module can read and write the
     * flags.
     */
    internal val prefs = context.getSharedPreferences("brariria_engine_prefs", Context.MODE_PRIVATE)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val camera2Engine = Camera2UvcCapture(context)

    private val uvcEngine = UvcEngine(context)
    /**
     * Starts as camera2Engine. In this class, only switchEngine reassigns it.
     */
    private var activeEngine: CameraSource = camera2Engine

    /**
     * Dispatchers.Main.immediate runs the collectors on the main thread, without a re-dispatch
     * when the caller is already there. SupervisorJob keeps one failing collector from cancelling
     * the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds the current set of ten mirror collectors, which restartCollectors replaces as a whole.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * Each private flow below mirrors the matching flow of the active engine. Collecting a
     * StateFlow delivers its current value first, so a switch refreshes every mirror at once.
     */
    private val _openedState = MutableStateFlow(false)
    override val openedState: StateFlow<Boolean> = _openedState.asStateFlow()

    private val _recordingState = MutableStateFlow(false)
    override val isRecording: StateFlow<Boolean> = _recordingState.asStateFlow()

    private val _previewingState = MutableStateFlow(false)
    override val previewingState: StateFlow<Boolean> = _previewingState.asStateFlow()

    private val _surfaceState = MutableStateFlow<Size?>(null)
    override val surfaceState: StateFlow<Size?> = _surfaceState.asStateFlow()

    private val _statusState = MutableStateFlow(0)
    override val statusState: StateFlow<Int> = _statusState.asStateFlow()

    private val _fpsState = MutableStateFlow(0f)
    override val fpsState: StateFlow<Float> = _fpsState.asStateFlow()

    private val _frameTimes = MutableStateFlow<FrameTimingEvidence?>(null)
    override val frameTimes: StateFlow<FrameTimingEvidence?> = _frameTimes.asStateFlow()

    private val _supportedSizes = MutableStateFlow<List<Size>>(emptyList())
    override val supportedSizes: StateFlow<List<Size>> = _supportedSizes.asStateFlow()

    private val _outputFile = MutableStateFlow(0L)
    override val outputFile: StateFlow<Long> = _outputFile.asStateFlow()

    private val _params = MutableStateFlow(0L)
    override val params: StateFlow<Long> = _params.asStateFlow()

    /** 当前引擎名称 */
    private val _engineName = MutableStateFlow("Camera2")
    /**
     * Set from getFileName() of the engine switched to, so it shows whatever that engine reports,
     * not a fixed label.
     */
    val engineName: StateFlow<String> = _engineName.asStateFlow()

    /** 挂起的 Camera2→UVC 回退任务 */
    private var fallbackTask: CaptureFallbackTask? = null

    /**
     * 当前使用的 Camera2 相机 ID，用于组成持久化失败标记的 key。
     */
    internal var cameraKey: String? = null
    /** Camera2 是否正在尝试打开 */
    private var camera2Attempting = false
    /** openCamera 请求序号，传给回退任务 */
    private var openRequestCount = 0
    /** 保存 openCamera 传入的 surface */
    private var pendingSurface: Surface? = null

    /**
     * Wires the mirrors to camera2Engine straight away, so they are live before any open call.
     */
    init {
        restartCollectors(activeEngine)
    }

    /** 重置当前引擎的帧时间统计 */
    fun resetFrameTiming() {
        // Resets only the active engine's queue; the other engine's statistics are left as they
        // are.
        if (activeEngine === uvcEngine) {
            uvcEngine.fenceQueue.reset()
        } else {
            camera2Engine.fenceQueue.reset()
        }
    }

    fun restartCollectors(source: CameraSource) {
        // The old jobs are cancelled before new ones start, so two engines never write into the
        // same mirror.
        jobs.forEach { it.cancel() }
        jobs.clear()
        jobs += scope.launch { source.openedState.collectLatest { _openedState.value = it } }
        jobs += scope.launch { source.isRecording.collectLatest { _recordingState.value = it } }
        jobs += scope.launch { source.previewingState.collectLatest { _previewingState.value = it } }
        jobs += scope.launch { source.surfaceState.collectLatest { _surfaceState.value = it } }
        jobs += scope.launch { source.statusState.collectLatest { _statusState.value = it } }
        jobs += scope.launch { source.fpsState.collectLatest { _fpsState.value = it } }
        jobs += scope.launch { source.frameTimes.collectLatest { _frameTimes.value = it } }
        jobs += scope.launch { source.supportedSizes.collectLatest { _supportedSizes.value = it } }
        jobs += scope.launch { source.outputFile.collectLatest { _outputFile.value = it } }
        jobs += scope.launch { source.params.collectLatest { _params.value = it } }
    }

    fun switchEngine(engine: CameraSource) {
        // Switching to the already active engine returns early without restarting collectors,
        // which is why switchToUvcEngine handles that case itself.
        if (activeEngine === engine) return
        activeEngine = engine
        _engineName.value = engine.getFileName()
        restartCollectors(engine)
        Log.i(TAG, "引擎已切换: ${engine.getFileName()}")
    }

    /** 释放 Camera2 引擎并切换到 UVC 引擎打开相机 */
    fun switchToUvcEngine(surface: Surface) {
        // The pending task is cancelled first, so it cannot fire after this explicit switch.
        // Clearing camera2Attempting lets a later openCamera start a new attempt.
        cancelPendingFallback("switchToUvcEngine")
        camera2Attempting = false
        // A failure while closing Camera2 is logged and swallowed, so the UVC open still goes
        // ahead.
        try {
            camera2Engine.closeCamera()
        } catch (e: Exception) {
            Log.w(TAG, "释放 Camera2 引擎异常: ${e.message}")
        }
        // Even when UVC is already active, the name is refreshed and the collectors are rewired,
        // re-syncing every mirror.
        if (activeEngine !== uvcEngine) {
            switchEngine(uvcEngine)
        } else {
            _engineName.value = uvcEngine.getFileName()
            restartCollectors(uvcEngine)
        }
        Log.i("UvcEngine", "openCamera via libuvc")
        // The surface is stored before initializeUvc, so it is in place when the UVC client starts
        // or rediscovers devices.
        uvcEngine.surface = surface
        initializeUvc()
    }

    /** 打开相机：优先 Camera2，Camera2 已知失败时直接使用 UVC */
    fun openCamera(surface: Surface) {
        pendingSurface = surface
        // With cameraKey "2" the key is "camera2_usb_failed_2"; with a null cameraKey it is just
        // "camera2_usb_failed".
        val failureKey = cameraKey?.let { "camera2_usb_failed_$it" } ?: "camera2_usb_failed"
        val UVC_BACKOFF_MS = 2500L

        // Camera2 已知失败（本次运行或已持久化）时直接走 UVC
        if (camera2Engine.camera2Failed || prefs.getBoolean(failureKey, false)) {
            cancelPendingFallback("openCamera(known Camera2 failure)")
            // The counter also advances on this path, so every request that opens an engine gets
            // its own number.
            openRequestCount++
            Log.i(TAG, "openCamera: Camera2 已知失败（persisted, key=$failureKey），直接使用 UVC 引擎")
            if (activeEngine !== uvcEngine) {
                switchEngine(uvcEngine)
            }
            Log.i("UvcEngine", "openCamera via libuvc")
            uvcEngine.surface = surface
            initializeUvc()
            return
        }

        // Reads each engine's own opened flag rather than the mirrors, so a connection on either
        // engine blocks a second open.
        if (camera2Engine.stateFlows.opened.value || uvcEngine.stateFlows.opened.value) {
            Log.d(TAG, "openCamera: 已有引擎连接，跳过")
            return
        }

        // camera2Attempting is private, and in the shown code only switchToUvcEngine clears it.
        // Repeat calls during an attempt neither reopen the camera nor post a second task.
        if (camera2Attempting) {
            Log.d(TAG, "openCamera: Camera2 正在尝试中，保留现有回退看门狗")
            return
        }

        cancelPendingFallback("openCamera(new request)")
        openRequestCount++
        camera2Attempting = true

        Log.i(TAG, "openCamera: 先尝试 Camera2 引擎")
        switchEngine(camera2Engine)

        Log.i("UvcCaptureManager", ">>> openCamera2External called, surface=$surface")
        // The preview surface and a zeroed retry counter are set, and the availability callback is
        // registered on the engine's handler, all before attemptOpenExternal runs.
        camera2Engine.preview = surface
        camera2Engine.retryCount = 0
        camera2Engine.cameraManager.registerAvailabilityCallback(
            camera2Engine.availabilityCallback,
            camera2Engine.cameraHandler
        )
        camera2Engine.attemptOpenExternal()

        // Captures the number of this request; on the third request the task carries 3.
        val currentCount = openRequestCount
        // Kept in fallbackTask so that cancelPendingFallback can remove it from the handler before
        // it runs.
        fallbackTask = CaptureFallbackTask(currentCount, this, failureKey, surface).also {
            mainHandler.postDelayed(it, UVC_BACKOFF_MS)
        }
    }

    /** 初始化或重新发现 UVC 设备；AUSBC 在 Android 13+ 上可能抛出 SecurityException */
    private fun initializeUvc() {
        // Once a client exists, only device discovery is repeated; the client is never created
        // twice.
        if (uvcEngine.multiCameraClient != null) {
            uvcEngine.discoverDevices()
            return
        }
        // Only SecurityException is caught; any other exception from initClient reaches the
        // caller.
        try {
            uvcEngine.initClient()
        } catch (e: SecurityException) {
            Log.e(TAG, "UVC initialize SecurityException (AUSBC Android 13+ compat issue): ${e.message}")
            // Reporting is wrapped in runCatching, so a failure to report cannot escape this
            // method.
            runCatching {
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception("AUSBC SecurityException API${Build.VERSION.SDK_INT}", e))
            }
        }
    }

    /** 取消挂起的 Camera2→UVC 回退任务 */
    internal fun cancelPendingFallback(source: String) {
        // removeCallbacks runs only when a task exists, but the field is cleared in either case.
        fallbackTask?.let {
            mainHandler.removeCallbacks(it)
            Log.d(TAG, "cancelPendingCamera2Fallback: $source")
        }
        fallbackTask = null
    }

    /** 在 UVC 引擎上启用 AUSBC 原始帧证据回调 */
    fun enableUvcEvidenceLease() {
        // Does nothing unless UVC is active.
        if (activeEngine === uvcEngine) {
            uvcEngine.rawPreview = true
            // The flag records whether a camera existed at this moment. When camera is null, the
            // safe call skips adding the callback.
            uvcEngine.rawCallbackRegistered = uvcEngine.camera != null
            // Zeroing the timestamp and the size makes getEvidenceSource return null until the
            // callback accepts a fresh frame.
            uvcEngine.lastFrameReceivedAt = 0L
            uvcEngine.dropsCount.set(0)
            uvcEngine.fenceQueue.reset()
            uvcEngine._surfaceSize.value = null
            uvcEngine.camera?.addPreviewDataCallBack(uvcEngine.previewCallback)
            Log.i("UvcEngine", "[4K] AUSBC raw frame evidence lease enabled")
        }
    }

    /** 停用 AUSBC 原始帧证据回调，可选地重新启动预览 */
    fun disableUvcEvidenceLease(reopen: Boolean) {
        // Acts only while the lease is on, so a second call does nothing.
        if (activeEngine === uvcEngine && uvcEngine.rawPreview) {
            uvcEngine.rawPreview = false
            uvcEngine.rawCallbackRegistered = false
            uvcEngine.dropsCount.set(0)
            // The flags are already cleared, so a failed removal is only logged.
            runCatching {
                uvcEngine.camera?.removePreviewDataCallBack(uvcEngine.previewCallback)
            }.exceptionOrNull()?.let {
                Log.w("UvcEngine", "[4K] remove raw evidence callback failed: ${it.message}")
            }
            Log.i("UvcEngine", "[4K] AUSBC raw frame evidence lease disabled")
            // The preview is restarted only when the caller asks for it and a camera exists.
            if (reopen && uvcEngine.camera != null) {
                uvcEngine.restartPreview()
            }
        }
    }

    /** 获取当前引擎的诊断证据源 */
    fun getEvidenceSource(): String? = when {
        // UVC evidence needs both a received frame time and a frame size, and both are written
        // only by UvcPreviewCallback. Camera2 evidence needs only a non-null mirrored frameTimes.
        activeEngine === uvcEngine && uvcEngine.lastFrameReceivedAt > 0 && uvcEngine._surfaceSize.value != null -> "ausbc_raw_frame_evidence"
        activeEngine !== uvcEngine && _frameTimes.value != null -> "camera2_image_reader"
        else -> null
    }

    /** 获取当前引擎的帧时间快照 */
    fun getFrameTiming(): FrameTimingEvidence? =
        if (activeEngine === uvcEngine) uvcEngine.fenceQueue.snapshot() else camera2Engine.fenceQueue.snapshot()

    // ────────────────────────────────────────────────────
    // CameraSource interface — 代理到当前 activeEngine
    // ────────────────────────────────────────────────────

    override fun getFileName(): String = activeEngine.getFileName()
    /**
     * Each call reads activeEngine when it runs. release() therefore reaches only the active
     * engine; the other engine is not released here.
     */
    override fun getRecordedFile(): File? = activeEngine.getRecordedFile()
    override fun setOutputFile(outputFile: File) = activeEngine.setOutputFile(outputFile)
    override fun configure(width: Int, height: Int, fps: Int) = activeEngine.configure(width, height, fps)
    override fun startRecording() = activeEngine.startRecording()
    override fun stopRecording() = activeEngine.stopRecording()
    override fun getThumbnail(): Bitmap? = activeEngine.getThumbnail()
    override fun saveThumbnail(target: Bitmap): Boolean = activeEngine.saveThumbnail(target)
    override fun getInputSurface(): Surface? = activeEngine.getInputSurface()
    override fun getRecordingDuration(): Long = activeEngine.getRecordingDuration()
    override fun release() = activeEngine.release()
}
