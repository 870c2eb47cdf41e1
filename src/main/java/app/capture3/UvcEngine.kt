/*
 * Runs a USB video camera through the AUSBC MultiCameraClient and publishes preview, format,
 * frame-rate, error and recording state as StateFlows. initialize registers a client for a fresh
 * discovery generation, and discovery, permission requests and openCameraWithView then bring the
 * camera up on the discovery thread and the main thread. stateLock guards the camera, client and
 * control-block fields, the discovery gate and the lifecycle count; tryBeginLifecycleOp and
 * endLifecycleOp bracket AUSBC calls, so release, reinitialize, shutdown and worker-failure
 * recovery detach objects under the lock and free them only once lifecycleIdle completes.
 * Generation and epoch counters make callbacks scheduled before a teardown do nothing. Recording
 * is separate: an AVC encoder thread and an optional AAC thread feed one MediaMuxer, which starts
 * once its tracks are known.
 */
package app.capture3

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.usb.UsbDevice
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import androidx.core.content.ContextCompat
import com.brariria.capturestudio.capture.FormatInfo
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.render.env.RotateType
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import com.jiangdg.usb.USBMonitor
import com.jiangdg.uvc.UVCCamera
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.diagnose.SessionState
import discovery.DiscoveryTask
import app.enhance.EnhancementMode
import app.enhance.EnhancementController
import app.enhance.EnhancementSettings
import app.enhance.EnhancerUtils
import enhance.EnhancedPreview
import enhance.EnhancedViews
import enhance.FrameSource
import frames.FramePool
import app.lut.ColorPreviewRenderer
import app.lut.PresetCache
import app.lut.RecipeTrack
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import lifecycle.CameraTeardown
import scheduling.DeferredDiscovery
import shutdown.ShutdownTask
import app.android.CrashReporter
import app.capture.LoadLevel
import app.capture.FileLogger
import util.HookedTextureViews
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * UVC 摄像头引擎 — 使用 libuvc + AUSBC 库。
 */
class UvcEngine(context: Application) : CameraSession {

    companion object {
        private const val TAG = "UvcEngine"
        private const val REQ_WIDTH = 1920
        private const val REQ_HEIGHT = 1080
        /**
         * Starting value of requestFps; configureOutput later clamps any requested rate into
         * 10..60.
         */
        private const val DEFAULT_REQ_FPS = 60

        /** job 完成后执行 action；已完成则立即执行。 */
        @JvmStatic
        fun runWhenIdle(job: Job, action: () -> Unit) {
            // When the job is still running, the action is handed to invokeOnCompletion, which
            // runs it when the job finishes. In this class the job is lifecycleIdle, so the action
            // runs inside whichever endLifecycleOp call brings the count back to zero. If the job
            // finishes between the check and the registration, kotlinx runs the handler at once,
            // so the action is never lost.
            if (job.isCompleted) {
                action()
                return
            }
            job.invokeOnCompletion { action() }
        }

        /**
         * Pushes a new view size into the AUSBC renderer, but only for views without a
         * ColorPreviewRenderer hook. On API 33+ an enhancing view instead refreshes all enhancers
         * and returns. A zero or negative size does nothing, and a failed resize is logged and
         * swallowed.
         */
        @JvmStatic
        fun syncRenderSize(engine: UvcEngine, view: TextureView, width: Int, height: Int) {
            if (width > 0 && height > 0) {
                if (!ColorPreviewRenderer.instances.containsKey(view)) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (EnhancerUtils.isViewEnhancing(view)) {
                            EnhancerUtils.refreshAll()
                            return
                        }
                    }
                    val camera = engine.uvcCamera
                    // The identity check means a size change on an old TextureView can never
                    // resize the current camera's output. Nothing is resized before the preview is
                    // ready.
                    if (camera != null && engine.textureView === view && engine.previewReadyFlow.value) {
                        try {
                            camera.setRenderSize(width, height)
                            Log.i(TAG, "AUSBC render size synced to view ${width}x$height")
                            return
                        } catch (e: Exception) {
                            Log.w(TAG, "AUSBC render size sync failed: ${e.javaClass.simpleName}")
                            return
                        }
                    }
                }
            }
        }

        /**
         * Bitmap → YUV420 半平面（Y 平面 + 交错 UV）。
         * 高度 ≥ 720 使用 BT.709 系数，否则使用 BT.601。
         */
        @JvmStatic
        fun toYuv420sp(bitmap: Bitmap, width: Int, height: Int): ByteArray {
            // The result holds width*height luma bytes followed by interleaved U,V pairs, one pair
            // per 2x2 block, so it is frameSize*3/2 bytes long. For example, 4x2 gives 8 Y bytes
            // and 4 chroma bytes. With even width and height the chroma writes fill exactly the
            // frameSize/2 bytes after the luma plane.
            val scaled = if (bitmap.width == width && bitmap.height == height) {
                bitmap
            } else {
                Bitmap.createScaledBitmap(bitmap, width, height, true)
            }
            val frameSize = width * height
            val pixels = IntArray(frameSize)
            scaled.getPixels(pixels, 0, width, 0, 0, width, height)
            // Only the temporary scaled copy is recycled; the caller's bitmap is never recycled
            // here.
            if (scaled !== bitmap) {
                scaled.recycle()
            }
            // The choice depends only on output height. For example, 1280x720 uses the BT.709
            // coefficients and 640x480 uses BT.601.
            val bt709 = height >= 720
            val yuv = ByteArray(frameSize * 3 / 2)
            var yIndex = 0
            var uvIndex = frameSize
            for (row in 0 until height) {
                for (col in 0 until width) {
                    val pixel = pixels[row * width + col]
                    val r = pixel shr 16 and 0xff
                    val g = pixel shr 8 and 0xff
                    val b = pixel and 0xff
                    // The coefficients are fixed-point values scaled by 256. Adding 128 rounds,
                    // shr 8 divides, and +16 moves the result into limited range. White
                    // (255,255,255) gives 220*255 = 56100, then (56100+128) shr 8 = 219, plus 16 =
                    // 235. Black gives 16. Both matrices sum to 220, so they agree on grays.
                    val luma = if (bt709) 47 * r + 157 * g + 16 * b else 66 * r + 129 * g + 25 * b
                    yuv[yIndex++] = (((luma + 128) shr 8) + 16).coerceIn(0, 255).toByte()
                    // Chroma is taken from the top-left pixel of each 2x2 block, not averaged.
                    // Each sample advances uvIndex by two.
                    if (row % 2 == 0 && col % 2 == 0) {
                        // The U and V coefficients each sum to zero. Any gray pixel therefore
                        // gives (128 shr 8) + 128 = 128, which is neutral chroma. coerceIn clamps
                        // strongly saturated colors into a byte.
                        val u = if (bt709) {
                            ((-26 * r - 87 * g + 112 * b + 128) shr 8) + 128
                        } else {
                            ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                        }
                        val v = if (bt709) {
                            ((112 * r - 102 * g - 10 * b + 128) shr 8) + 128
                        } else {
                            ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                        }
                        yuv[uvIndex++] = u.coerceIn(0, 255).toByte()
                        yuv[uvIndex++] = v.coerceIn(0, 255).toByte()
                    }
                }
            }
            return yuv
        }
    }

    /**
     * The application context is used for the permission check, string lookup, the audio service
     * and the capture registry.
     */
    val appContext: Application = context

    // ============================================================
    // 状态
    // ============================================================
    @Volatile
    var engineEnabled = true
    /**
     * Only setDiscoveryAllowed, closeDiscoveryGate and release change this gate, always under
     * stateLock. While it is false, initialize, forceDiscoverDevices, tryBeginLifecycleOp and
     * requestUsbPermission refuse to act, and rebuildAfterRecovery skips its rebuild.
     */
    @Volatile
    var discoveryAllowed = true
        private set
    /**
     * When this is false, forceDiscoverDevices and requestUsbPermission back off. release turns it
     * off for good.
     */
    @Volatile
    var permissionAllowed = true
    /**
     * Guards uvcCamera, controlBlock, cameraClient, discoveryAllowed, generation bumps,
     * lifecycleDepth and lifecycleIdle. Teardown paths swap the objects out under this lock and
     * close them after it is released.
     */
    val stateLock = Any()
    // 正在进行权限请求的发现代；0 表示空闲
    val permissionFlight = AtomicInteger(0)
    // 进行中的 AUSBC 生命周期操作数；归零时完成 lifecycleIdle
    var lifecycleDepth = 0
    /**
     * It starts out completed, so a teardown that runs before any lifecycle operation proceeds at
     * once. tryBeginLifecycleOp replaces it with a fresh, uncompleted deferred each time the depth
     * goes from 0 to 1.
     */
    var lifecycleIdle: CompletableDeferred<Unit> = CompletableDeferred<Unit>().apply { complete(Unit) }

    /**
     * Every teardown path and the open-race handler reset it to false. syncRenderSize resizes
     * nothing while it is false.
     */
    val previewReadyFlow = MutableStateFlow(false)
    override val previewingFlag: StateFlow<Boolean> = previewReadyFlow.asStateFlow()
    /**
     * Set to the recovery-exhausted message by onWorkerFailure; refreshState clears it.
     */
    val errorFlow = MutableStateFlow<String?>(null)
    override val errorState: StateFlow<String?> = errorFlow.asStateFlow()
    val recordingFlow = MutableStateFlow(false)
    override val isRecording: StateFlow<Boolean> = recordingFlow.asStateFlow()
    val pausedFlow = MutableStateFlow(false)
    val isPaused: StateFlow<Boolean> = pausedFlow.asStateFlow()
    val resolutionFlow = MutableStateFlow<Size?>(null)
    override val resolutionState: StateFlow<Size?> = resolutionFlow.asStateFlow()
    val fpsFlow = MutableStateFlow(0)
    override val fpsState: StateFlow<Int> = fpsFlow.asStateFlow()
    /**
     * The watchdog writes it each tick. startRecording reads it as the encoder frame rate.
     */
    val measuredFpsFlow = MutableStateFlow(0.0f)
    /** Measured frame rate (the engines publish it as zoomState). */
    override val zoomState: StateFlow<Float> = measuredFpsFlow.asStateFlow()
    /**
     * Start of the current fps window; each watchdog tick moves it to the tick time.
     */
    @Volatile
    var startTimeNanos: Long = System.nanoTime()
    /** Times (System.nanoTime) of the last raw preview frames; PreviewFrameListener adds them. */
    val sampleWindow = FramePool(8)
    val streamStatusFlow = MutableStateFlow<String?>(null)
    val streamStatusState: StateFlow<String?> = streamStatusFlow.asStateFlow()
    val formatStatusFlow = MutableStateFlow<String?>(null)
    val formatStatusState: StateFlow<String?> = formatStatusFlow.asStateFlow()
    val formatsFlow = MutableStateFlow<List<FormatInfo>>(emptyList())
    override val formatsState: StateFlow<List<FormatInfo>> = formatsFlow.asStateFlow()
    val recordedDurationFlow = MutableStateFlow(0L)
    val recordedDurationState: StateFlow<Long> = recordedDurationFlow.asStateFlow()
    override val recordedDurationMs: Long
        get() = recordedDurationFlow.value
    val bytesWrittenFlow = MutableStateFlow(0L)
    override val bytesWrittenState: StateFlow<Long> = bytesWrittenFlow.asStateFlow()
    override val engineName: String = "UVC (libuvc)"
    /** Frames stream while the preview is ready. */
    override val streamingState: StateFlow<Boolean>
        get() = previewingFlag
    val rawFrameFlag = MutableStateFlow<Bitmap?>(null)
    override val rawFrameState: StateFlow<Bitmap?> = rawFrameFlag.asStateFlow()
    /** Frames delivered since the engine was created; the preview data callback counts them. */
    val frameCountFlow = MutableStateFlow(0L)
    /** Frames counted since the last fps poll: rendered frames and raw preview frames. */
    val videoFrames = AtomicInteger(0)
    /**
     * Raw preview frames counted in the current window, next to videoFrames.
     */
    val rawFrames = AtomicInteger(0)
    /** Bumped for every accepted camera state callback. */
    val cameraGeneration = AtomicInteger(0)
    /** Frames the preview surface received since the camera opened. */
    val realFrameCount = AtomicLong(0L)
    /** When (System.nanoTime) any preview surface of the engine last received a frame. */
    @Volatile
    var lastRealFrameMs = 0L
    override val frameCountState: StateFlow<Long> = frameCountFlow.asStateFlow()
    override val isPreviewing: Boolean
        get() = previewReadyFlow.value

    /**
     * Set once in release and never cleared. After that, every entry point that checks it refuses
     * to act.
     */
    @Volatile
    var engineReleased = false
    /**
     * Cleared together with renderStarted just before each open attempt in openCameraWithView.
     */
    @Volatile
    var hasFirstFrame = false
    /**
     * The watchdog compares this against the current time; a gap of more than 2,000,000,000 ns
     * counts as a failure.
     */
    @Volatile
    override var lastFrameTimeNanos = 0L
    @Volatile
    var renderStarted = false

    /**
     * Its weight is the per-pixel, per-frame factor in the recording bitrate formula.
     */
    val bitrateLevel = LoadLevel.MEDIUM
    /**
     * openCameraWithView compares-and-sets it from false to true, so only one open runs at a time,
     * and forceDiscoverDevices skips while it is set. The surface bail, the surfaceTexture race,
     * recovery, reinitialize, release and shutdownCamera clear it.
     */
    val cameraOpening = AtomicBoolean(false)
    /**
     * Its inFlight and attempts fields are read and written under the tracker's own monitor.
     * reset() runs whenever recovery is disarmed.
     */
    val recoveryTracker = RecoveryTracker()
    /**
     * Advanced by release, shutdownCamera, worker recovery and a failed rebuild.
     */
    val teardownEpoch = AtomicLong(0L)
    /**
     * Marks the current discovery round. It advances whenever a client is built or detached or the
     * gate closes, so permission requests and lifecycle operations carrying an older value are
     * turned away. initialize increments it before handing it out, so a live generation is never
     * 0.
     */
    val discoveryGeneration = AtomicInteger(0)
    /**
     * Guards recoveryArmed and recoveryEpoch. The tracker has its own monitor, which
     * onWorkerFailure takes inside this one.
     */
    val recoveryLock = Any()
    /**
     * initialize sets it to true before registering. Release, gate close, shutdown and a failed
     * registration set it back to false, and onWorkerFailure ignores failures while it is false.
     */
    var recoveryArmed = false
    /**
     * Every disarm increments it. Recovery tasks capture the value and do nothing if it has moved
     * by the time they run.
     */
    @Volatile
    var recoveryEpoch = 0

    // AUSBC
    @Volatile
    var cameraClient: MultiCameraClient? = null
    /**
     * The current camera, compared by identity in tryBeginLifecycleOp and swapped to null by each
     * teardown path under stateLock.
     */
    @Volatile
    var uvcCamera: CameraUVC? = null
    /**
     * Detached and closed alongside the camera in the reinitialize, release, shutdown and recovery
     * paths.
     */
    var controlBlock: USBMonitor.UsbControlBlock? = null
    /**
     * Filled by queryFormats from readNativeRateEvidence; it is used only in log output.
     */
    @Volatile
    var nativeRateEvidence: String? = null

    // 预览
    @Volatile
    var textureView: AspectRatioTextureView? = null
    override var previewSurface: Surface? = null
    /**
     * Kept in pairs with callbackCamera, so the forwarder can be removed from the camera it was
     * added to even after uvcCamera changes.
     */
    var previewCallback: PreviewFrameForwarder? = null
    var callbackCamera: CameraUVC? = null
    @Volatile
    var rawDataListener: RawFrameListener? = null
    /**
     * Together with rawDataListener, this decides setRawPreviewData in the next CameraRequest.
     */
    @Volatile
    var rawPreviewRequested = false
    /**
     * openCameraWithView clears it when it builds a request. configureOutput rebuilds once when it
     * is set together with rawPreviewRequested.
     */
    @Volatile
    var rawPreviewRebuildNeeded = false
    @Volatile
    var rawFrameTimeNanos = 0L
    val mainHandler = Handler(Looper.getMainLooper())

    // ============================================================
    // AUSBC 4K Attempt / 发现线程
    // ============================================================
    val usbEventListener = PreviewFrameListener(this)
    /**
     * A background looper that runs DiscoveryTask, queued BCS writes and ShutdownTask. release
     * quits it, after which posts to discoverHandler fail.
     */
    val discoverThread = HandlerThread("JdUvcDiscover").apply { start() }
    val discoverHandler = Handler(discoverThread.looper)
    /**
     * Holds only the newest brightness/contrast/saturation request; each new call overwrites any
     * request not yet applied.
     */
    val pendingControl = AtomicReference<BcsRequest?>(null)
    /**
     * True while an apply task is posted or running, so at most one is queued at a time.
     */
    val controlInFlight = AtomicBoolean(false)
    val pendingOpenTask: Runnable = StatsPoller(this, 0)
    /**
     * The preview size and rate for the next CameraRequest; configureOutput changes them.
     */
    var requestWidth = REQ_WIDTH
    var requestHeight = REQ_HEIGHT
    var requestFps = DEFAULT_REQ_FPS
    /**
     * invalidateAttempt increments attemptGeneration and resets lastAttempt to -1.
     */
    var attemptGeneration = 0
    var lastAttempt = -1
    /**
     * Removed from mainHandler by invalidateAttempt and by the reinitialize, recovery and shutdown
     * paths.
     */
    val retryTask: Runnable = UvcEngineTask(this, 1)
    /**
     * startRecording posts it 500 ms after start; resetRecordingTimers removes it.
     */
    val durationTicker: Runnable = StatsPoller(this, 1)

    // 出帧看门狗：每秒检查一次，连续 3 次 2 秒内无新帧则重建 USB 连接
    val failureCount = AtomicInteger(0)
    /**
     * The watchdog runs on the main thread, the same one used for recovery posts.
     */
    val watchdogHandler: Handler = mainHandler
    /**
     * The runnable reposts itself every 1000 ms. It stops when the engine is released, when the
     * camera is null, or after it calls reinitialize. If frames stop at t=0, the ticks at 1 s and
     * 2 s do not fail, because the check is strictly greater than 2 s; the ticks at 3, 4 and 5 s
     * fail, and the third one rebuilds. Any tick with a fresh frame resets the count.
     */
    val watchdogRunnable: Runnable = object : Runnable {
        override fun run() {
            if (engineReleased || uvcCamera == null) {
                failureCount.set(0)
                return
            }
            // The fps poll: the frames counted since the last poll over the time since it.
            val now = System.nanoTime()
            // For example, 45 frames counted over 1.5e9 ns gives 45 * 1e9 / 1.5e9 = 30 fps.
            // getAndSet zeroes the counter for the next window.
            measuredFpsFlow.value = videoFrames.getAndSet(0) * 1e9f / (now - startTimeNanos)
            startTimeNanos = now
            if (System.nanoTime() - lastFrameTimeNanos > 2_000_000_000L) {
                val failures = failureCount.incrementAndGet()
                Log.w(TAG, "watchdog: no frame for 2s, failures=$failures")
                if (failures >= 3) {
                    failureCount.set(0)
                    reinitialize()
                    return
                }
            } else {
                failureCount.set(0)
            }
            watchdogHandler.postDelayed(this, 1000L)
        }
    }

    // 录像 (MediaCodec)
    val recordingActive = AtomicBoolean(false)
    /**
     * It still points at the last file after stopRecording, which returns it.
     */
    override var outputFile: File? = null
        private set
    /**
     * Read once per startRecording; the encoder thread gets fullDrain = !singlePassDrain.
     */
    @Volatile
    var singlePassDrain = false
    var encoderThread: Thread? = null
    var videoCodec: MediaCodec? = null
    var muxer: MediaMuxer? = null
    var audioRecord: AudioRecord? = null
    var audioCodec: MediaCodec? = null
    var audioThread: Thread? = null
    var audioTrackIndex = -1
    var videoTrackIndex = -1
    /**
     * Serializes addTrack, muxer start and writeSampleData on the one MediaMuxer.
     */
    val muxerLock = Any()
    /**
     * Set only by maybeStartMuxer; no sample is written while it is false.
     */
    @Volatile
    var muxerStarted = false
    /**
     * Set only after the audio encoder has started. maybeStartMuxer waits for an audio track only
     * when this is true.
     */
    @Volatile
    var audioEnabled = false
    var videoTrackReady = false
    @Volatile
    var audioTrackReady = false
    /**
     * Wall-clock start of the recording; pausedAt and totalPausedMs hold the pause bookkeeping
     * from pauseRecording and resumeRecording.
     */
    var recordStartTime = 0L
    var pausedAt = 0L
    var totalPausedMs = 0L

    // ============================================================
    // 生命周期操作计数
    // ============================================================

    fun tryBeginLifecycleOp(generation: Int? = null, camera: MultiCameraClient.ICamera? = null): Int? {
        // Returns the current discovery generation as a token, or null when the engine is
        // released, disabled or gated, the generation differs, or the camera is not the current
        // one. Every non-null return must be matched by one endLifecycleOp. For two overlapping
        // operations the depth goes 0→1 (a new uncompleted idle), then 1→2, then back to 1
        // (nothing completed), then to 0, which completes the idle.
        var token: Int? = null
        synchronized(stateLock) {
            if (!engineReleased && engineEnabled && discoveryAllowed) {
                val current = discoveryGeneration.get()
                if ((generation == null || current == generation) && (camera == null || uvcCamera === camera)) {
                    if (lifecycleDepth == 0) {
                        lifecycleIdle = CompletableDeferred()
                    }
                    lifecycleDepth++
                    token = current
                }
            }
        }
        return token
    }

    fun endLifecycleOp() {
        // check throws IllegalStateException on an extra end call. The deferred is completed
        // outside the lock, so the teardown handlers it triggers never run while stateLock is
        // held.
        val idle = synchronized(stateLock) {
            var depth = lifecycleDepth
            check(depth > 0) { "Unbalanced AUSBC lifecycle operation" }
            depth--
            lifecycleDepth = depth
            if (depth != 0) null else lifecycleIdle
        }
        idle?.complete(Unit)
    }

    // ============================================================
    // CameraSession 实现
    // ============================================================

    override fun captureFrame(): Bitmap? {
        // Without a preview hook, TextureView.bitmap is used directly. With an API 33 enhancer or
        // a ColorPreviewRenderer on the view, a view-sized ARGB bitmap is filled through
        // copyPreviewFrame. A 0x0 view becomes 1x1. A failed copy recycles the bitmap and returns
        // null, and so does any exception.
        try {
            val tv = textureView ?: return null
            val perfEnhancing = run {
                if (Build.VERSION.SDK_INT >= 33) {
                    if (EnhancerUtils.isViewEnhancing(tv)) return@run true
                }
                false
            }
            val activeHook = perfEnhancing || ColorPreviewRenderer.instances.containsKey(tv)
            if (!activeHook) return tv.bitmap
            val w = tv.width.coerceAtLeast(1)
            val h = tv.height.coerceAtLeast(1)
            val dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            return if (copyPreviewFrame(dst)) dst else { dst.recycle(); null }
        } catch (e: Exception) {
            Log.w(TAG, "captureFrame failed: ${e.message}")
            return null
        }
    }

    /**
     * The enhanced frame is tried first, but only on API 33+ with ENHANCED mode, feature support
     * and an enhancing view, and never from a released preview. After that the fallback order is:
     * an enhancing view copied with false instead of true, the ColorPreviewRenderer hook copy,
     * then getBitmap into dst. The method returns false when there is no view or every path fails.
     */
    fun copyPreviewFrame(dst: Bitmap): Boolean {
        val view = textureView
        if (view != null && Build.VERSION.SDK_INT >= 33) {
            val mode = EnhancementSettings.modeFlow.value
            val supported = EnhancementSettings.supportsFeature()
            val enhancing = EnhancerUtils.isViewEnhancing(view)
            val source = if (mode == EnhancementMode.ENHANCED && supported && enhancing) FrameSource.ENHANCED else FrameSource.ORIGINAL
            if (source == FrameSource.ENHANCED) {
                var preview = EnhancedPreview.instances[view]
                if (preview != null) {
                    if (preview.released) {
                        preview = null
                    }
                    if (preview != null && preview.copyFrame(dst, true)) {
                        return true
                    }
                }
            }
        }
        try {
            // textureView is read again because the volatile field may have changed since the
            // first check.
            val current = textureView
            if (current != null) {
                if (Build.VERSION.SDK_INT >= 33) {
                    if (EnhancerUtils.isViewEnhancing(current)) {
                        val preview = EnhancedPreview.instances[current]
                        return preview != null && preview.copyFrame(dst, false)
                    }
                }
                if (ColorPreviewRenderer.instances.containsKey(current)) {
                    return HookedTextureViews.copyFrame(current, dst)
                }
                if (current.getBitmap(dst) != null) {
                    return true
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "copyPreviewFrame failed: ${e.message}")
        }
        return false
    }

    /**
     * The old forwarder is removed from its own camera and any error is ignored. A new forwarder
     * is attached only when a raw listener exists; otherwise both fields stay null.
     */
    fun bindPreviewCallback(currentCamera: CameraUVC) {
        val callback = previewCallback
        if (callback != null) {
            runCatching { callbackCamera?.removePreviewDataCallBack(callback) }
        }
        previewCallback = null
        callbackCamera = null
        if (rawDataListener == null) {
            return
        }
        val newCallback = PreviewFrameForwarder(this, currentCamera)
        currentCamera.addPreviewDataCallBack(newCallback)
        callbackCamera = currentCamera
        previewCallback = newCallback
    }

    /**
     * Does nothing at all while the engine is disabled or the gate is closed. Otherwise it posts a
     * DiscoveryTask with the current client to the discovery thread, unless permission handling,
     * release, an open in progress or a missing client stops it first.
     */
    fun forceDiscoverDevices() {
        if (engineEnabled && discoveryAllowed) {
            if (!permissionAllowed) {
                Log.i(TAG, "forceDiscoverDevices: permission request owned by UsbDeviceMonitor")
                return
            }
            if (engineReleased) {
                Log.i(TAG, "forceDiscoverDevices ignored: engine has already been released")
                return
            }
            if (cameraOpening.get()) {
                Log.i(TAG, "forceDiscoverDevices: camera already opened, skipping")
                return
            }
            val client = cameraClient
            if (client == null) {
                Log.w(TAG, "forceDiscoverDevices: multiCameraClient is null")
                return
            }
            discoverHandler.post(DiscoveryTask(6, this, client))
        }
    }

    /**
     * Requests are coalesced. If calls A and B arrive together, A wins the flag and posts a task,
     * and B only overwrites pendingControl. The task then takes B and applies it, and A is never
     * sent. If the post fails because the looper has quit, both the flag and the pending request
     * are cleared.
     */
    fun enqueueBcs(camera: CameraUVC, brighter: Int, contrast: Int, saturation: Int) {
        if (engineReleased) {
            Log.i(TAG, "enqueueBcs: engine released, ignoring control request")
            return
        }
        pendingControl.set(BcsRequest(camera, brighter, contrast, saturation))
        if (controlInFlight.compareAndSet(false, true) && !discoverHandler.post {
                val req = pendingControl.getAndSet(null)
                try {
                    if (req != null && !engineReleased) {
                        req.camera.setBrightness(req.brightness)
                        req.camera.setContrast(req.contrast)
                        req.camera.setSaturation(req.saturation)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "queued BCS apply failed: ${e.message}")
                } finally {
                    controlInFlight.set(false)
                    // A request stored while the flag was still set lost its own compareAndSet, so
                    // it is re-enqueued here after the flag is cleared.
                    pendingControl.get()?.let { enqueueBcs(it.camera, it.brightness, it.contrast, it.saturation) }
                }
            }
        ) {
            controlInFlight.set(false)
            pendingControl.set(null)
        }
    }

    fun applyImageAdjustment(brightness: Float, contrast: Float, saturation: Float) {
        if (engineReleased) {
            Log.i(TAG, "applyImageAdjustment: engine released, ignoring request")
            return
        }
        val camera = uvcCamera
        if (camera == null) {
            Log.w(TAG, "applyImageAdjustment: camera is null (not connected)")
            return
        }
        // For example, 0.25 becomes 64, and 1.0 becomes 256, which is clamped to 128.
        val brightnessValue = (256 * brightness).toInt().coerceIn(-128, 128)
        // For example, 0.5 becomes 0, 1.0 becomes (0.5 / 1.5) * 128 = 42, and 2.0 or more becomes
        // 128.
        val contrastValue = ((contrast - 0.5f) / 1.5f * 128).toInt().coerceIn(0, 128)
        // For example, 1.0 becomes 100, and 2.5 becomes 250, which is clamped to 200.
        val saturationValue = (100 * saturation).toInt().coerceIn(0, 200)
        enqueueBcs(camera, brightnessValue, contrastValue, saturationValue)
        Log.i(
            TAG,
            "Queued BCS adjustment: brightness=$brightness\u2192$brightnessValue, contrast=$contrast\u2192$contrastValue" +
                ", saturation=$saturation\u2192$saturationValue"
        )
    }

    // ============================================================
    // USB 权限请求 — 委托给 AUSBC MultiCameraClient.requestPermission
    // ============================================================

    fun requestUsbPermission(client: MultiCameraClient, device: UsbDevice, generation: Int) {
        // The checks and the request run under stateLock, so a gate close cannot interleave.
        // permissionFlight moves from 0 to this generation, so only one request is in flight at a
        // time, and 0 stays free as the idle value. If the call throws, the flight is cleared only
        // while it still holds this generation.
        synchronized(stateLock) {
            if (!permissionAllowed || !discoveryAllowed || discoveryGeneration.get() != generation ||
                !permissionFlight.compareAndSet(0, generation)
            ) {
                Log.i(TAG, "AUSBC permission request skipped: another owner/flight is active")
                return
            }
            Log.i(TAG, "Calling MultiCameraClient.requestPermission(${device.deviceName}, id=${device.deviceId})")
            try {
                client.requestPermission(device)
            } catch (e: Exception) {
                permissionFlight.compareAndSet(generation, 0)
                Log.w(TAG, "AUSBC requestPermission failed: ${e.message}")
            }
        }
    }

    // ============================================================
    // 打开相机 / 查询格式
    // ============================================================

    fun openCameraWithView(camera: MultiCameraClient.ICamera, view: AspectRatioTextureView) {
        // The camera must already be the current uvcCamera, or nothing happens. Every return
        // inside the try, including the early ones, passes through finally and ends the lifecycle
        // operation. Below API 33 the view hooks get mode 0 callbacks. On API 33+ an enabled
        // enhancement profile attaches EnhancedViews with mode 1. Otherwise the camera opens
        // directly, with the call measured.
        if (tryBeginLifecycleOp(camera = camera) == null) {
            Log.i(TAG, "openCameraWithView ignored: stale camera or discovery gate closed")
            return
        }
        try {
            if (!cameraOpening.compareAndSet(false, true)) {
                Log.i(TAG, "openCameraWithView: already opening/opened, skip")
                return
            }
            if (view.isAvailable && view.surfaceTexture != null) {
                Log.i(
                    TAG,
                    "Opening UVC camera with TextureView... (surface available=${view.isAvailable}, size=" +
                        "${view.width}x${view.height}, desired=${requestWidth}x$requestHeight@$requestFps)"
                )
                // The raw preview is turned on when it was requested or when a raw listener is
                // already attached.
                val request = CameraRequest.Builder()
                    .setPreviewWidth(requestWidth)
                    .setPreviewHeight(requestHeight)
                    .setRawPreviewData(rawPreviewRequested || rawDataListener != null)
                    .setRenderMode(CameraRequest.RenderMode.OPENGL)
                    .setDefaultRotateType(RotateType.ANGLE_0)
                    .setAudioSource(CameraRequest.AudioSource.NONE)
                    .create()
                // Cleared because the request just built already carries the current raw setting.
                rawPreviewRebuildNeeded = false
                Log.i(
                    TAG,
                    "CameraRequest: ${requestWidth}x$requestHeight, requestedFps=$requestFps" +
                        " (AUSBC negotiates 10..60), RenderMode=OPENGL, AudioSource=NONE"
                )
                // The state callback is installed before any open path, so state changes from this
                // attempt reach it.
                camera.setCameraStateCallBack(UvcCameraStateListener(this))
                try {
                    hasFirstFrame = false
                    renderStarted = false
                    if (Build.VERSION.SDK_INT < 33) {
                        HookedTextureViews.install(
                            view,
                            PreviewSurfaceCallback(this, camera, view, request, 0),
                            CameraOpenTask(this, camera, view, request, 0)
                        )
                        return
                    }
                    if (EnhancementController.profileState.value.enabled) {
                        EnhancedViews.attach(
                            view, requestWidth, requestHeight,
                            PreviewSurfaceCallback(this, camera, view, request, 1),
                            CameraOpenTask(this, camera, view, request, 1)
                        )
                        return
                    }
                    DiagnosticsLogger.measure(CaptureStep.UVC_OPEN) { camera.openCamera(view, request) }
                    return
                } catch (e: IllegalArgumentException) {
                    val message = e.message
                    if (message == null || !message.contains("surfaceTexture must not be null", ignoreCase = true)) {
                        throw e
                    }
                    Log.w(TAG, "AUSBC open raced a destroyed SurfaceTexture; waiting for a fresh view")
                    cameraOpening.set(false)
                    previewReadyFlow.value = false
                    return
                }
            }
            DiagnosticsLogger.recordEvent(CaptureStep.UVC_SURFACE, SessionState.WAITING)
            Log.w(
                TAG,
                "\u2605 openCameraWithView bail: surfaceTexture not ready (isAvailable=${view.isAvailable}" +
                    ", st=${view.surfaceTexture != null}). Releasing lock \u2014 onSurfaceTextureAvailable listener will retry."
            )
            // Releasing the flag lets the retry from the surface listener win the compareAndSet.
            cameraOpening.set(false)
        } finally {
            endLifecycleOp()
        }
    }

    /**
     * Every preview size is listed at 60 fps, whatever the device reports. The largest entry is
     * picked by area; for example, from 640x480 and 1920x1080 it is 1920x1080, and it is only
     * logged. The published resolution and fps are the requested values. Exceptions are logged and
     * reported, not rethrown.
     */
    fun queryFormats(camera: MultiCameraClient.ICamera) {
        try {
            val sizes = camera.getAllPreviewSizes()
            val formats = sizes.map { FormatInfo(it.width, it.height, 60) }
            nativeRateEvidence = readNativeRateEvidence(camera)
            formatsFlow.value = formats
            val largest = formats.maxByOrNull { it.width * it.height }
            val dimensions = formats.map { "${it.width}x${it.height}" }
            val rates = nativeRateEvidence ?: "unavailable"
            Log.i(
                TAG,
                "queryFormats: AUSBC dimensions=$dimensions rateEvidence=unknown nativeRange=10..60 | descriptorRates=$rates" +
                    " | requested=${requestWidth}x$requestHeight@$requestFps | device_max=${largest?.width}x${largest?.height}"
            )
            resolutionFlow.value = Size(requestWidth, requestHeight)
            fpsFlow.value = requestFps
        } catch (e: Exception) {
            Log.e(TAG, "queryFormats failed: ${e.message}")
            CrashReporter.logMessage("UVC queryFormats failed: ${e.message}")
            CrashReporter.recordException(e)
        }
    }

    // 通过反射读取 libuvc 的原生尺寸描述，仅用于日志
    fun readNativeRateEvidence(camera: MultiCameraClient.ICamera): String? {
        // Reads the private mUvcCamera field by reflection. It keeps the sizes from
        // getSupportedSizeList(1) that match the requested size and joins their toString values
        // with ";". It returns null for a camera that is not a CameraUVC, a missing field, no
        // match or any exception.
        if (camera is CameraUVC) {
            try {
                val field = CameraUVC::class.java.getDeclaredField("mUvcCamera")
                field.isAccessible = true
                val nativeCamera = field.get(camera) as? UVCCamera
                if (nativeCamera != null) {
                    val matching = nativeCamera.getSupportedSizeList(1)
                        .filter { it.width == requestWidth && it.height == requestHeight }
                    val joined = matching.joinToString(";") { it.toString() }
                    if (!joined.isBlank()) {
                        return joined
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Native UVC rate evidence unavailable: ${e.javaClass.simpleName}: ${e.message}")
            }
        }
        return null
    }

    // ============================================================
    // 初始化 — USB 管理委托给 AUSBC MultiCameraClient
    // ============================================================

    @Synchronized
    fun initialize() {
        // @Synchronized serializes initialize calls on this engine; stateLock still guards the
        // shared fields inside. The return statements inside the synchronized block leave
        // initialize itself. An engine that already has a client keeps it and does not start a new
        // generation.
        val generation = synchronized(stateLock) {
            if (!engineEnabled || !discoveryAllowed) {
                return
            }
            if (engineReleased) {
                Log.w(TAG, "initialize ignored: engine has already been released")
                return
            }
            if (cameraClient != null) {
                return
            }
            discoveryGeneration.incrementAndGet()
        }
        Log.i(TAG, "Initializing AUSBC MultiCameraClient...")
        // Stays true unless the commit below fails; it decides whether the candidate client is
        // torn down at the end.
        var registered: Boolean
        synchronized(recoveryLock) {
            registered = true
            recoveryArmed = true
        }
        // The engine and token are published under the registry lock, so the token always matches
        // the engine it was stored with.
        val token = RegistrationToken(generation)
        synchronized(EngineRegistry.lock) {
            EngineRegistry.engine = WeakReference(this)
            EngineRegistry.token = token
            CaptureUtils.contextRef = WeakReference(appContext)
            CaptureUtils.probeCache = EngineRegistry.workerFailureHandler
        }
        val contextWrapper = ReceiverContextWrapper(appContext)
        // The callback gets the holder before the client exists; the next line fills it in.
        val candidateClient = Ref.ObjectRef<MultiCameraClient>()
        val callback = UvcConnectCallback(this, generation, candidateClient)
        candidateClient.element = MultiCameraClient(contextWrapper, callback)
        // If the gate closed or the generation moved since it was assigned, the candidate client
        // is destroyed without ever being registered.
        if (tryBeginLifecycleOp(generation) == null) {
            runCatching { candidateClient.element.destroy() }
            return
        }
        try {
            candidateClient.element.register()
        } catch (e: Exception) {
            // Rollback order: move the generation on only if it is still this one, so a newer one
            // is not skipped; drop the flight; disarm recovery; remove the registry entry only if
            // it is this engine; unregister and destroy the candidate; rethrow. finally still ends
            // the lifecycle operation.
            synchronized(stateLock) {
                if (discoveryGeneration.get() == generation) {
                    discoveryGeneration.incrementAndGet()
                }
                permissionFlight.compareAndSet(generation, 0)
            }
            synchronized(recoveryLock) {
                recoveryArmed = false
                recoveryEpoch++
                recoveryTracker.reset()
            }
            synchronized(EngineRegistry.lock) {
                if (EngineRegistry.engine?.get() === this) {
                    EngineRegistry.engine = null
                    EngineRegistry.token = null
                }
            }
            runCatching { candidateClient.element.unRegister() }
            runCatching { candidateClient.element.destroy() }
            throw e
        } finally {
            endLifecycleOp()
        }
        // The gates are checked again, because release or a gate close may have run while register
        // was in progress. cameraClient is set only while they still hold.
        synchronized(stateLock) {
            if (engineEnabled && discoveryAllowed && !engineReleased && discoveryGeneration.get() == generation) {
                cameraClient = candidateClient.element
            } else {
                permissionFlight.compareAndSet(generation, 0)
                registered = false
            }
        }
        if (!registered) {
            runCatching { candidateClient.element.unRegister() }
            runCatching { candidateClient.element.destroy() }
            return
        }
        Log.i(TAG, "AUSBC registered, waiting for USB devices...")
        // Discovery starts 500 ms later on the main thread and carries this generation, so a newer
        // round can tell it apart.
        Handler(Looper.getMainLooper()).postDelayed(DeferredDiscovery(this, generation, candidateClient, 5), 500L)
    }

    /**
     * The outcome is decided under recoveryLock, then the tracker monitor. A stale generation or
     * disarmed recovery is ignored, a failure while a recovery is in flight is merged into it, and
     * after two started attempts recovery is exhausted. For example: Started(1), then Started(2)
     * once the first rebuild clears inFlight, then Exhausted. Only a disarm resets the attempt
     * count.
     */
    fun onWorkerFailure(e: Throwable, generation: Int?) {
        val decision = synchronized(recoveryLock) {
            if (recoveryArmed && (generation == null || discoveryGeneration.get() == generation)) {
                val tracker = recoveryTracker
                val result: AusbcRecoveryDecision = synchronized(tracker) {
                    if (tracker.inFlight) {
                        AusbcRecoveryDecision.Coalesced
                    } else {
                        val attempts = tracker.attempts
                        if (attempts >= 2) {
                            AusbcRecoveryDecision.Exhausted
                        } else {
                            tracker.inFlight = true
                            tracker.attempts = attempts + 1
                            AusbcRecoveryDecision.Started(tracker.attempts)
                        }
                    }
                }
                // The epoch is captured in the same lock as the decision, so a disarm that follows
                // cancels this recovery.
                Pair(result, recoveryEpoch)
            } else {
                null
            }
        } ?: return
        val result = decision.first
        val epoch = decision.second
        if (result == AusbcRecoveryDecision.Coalesced) {
            FileLogger.info(TAG, "Coalesced duplicate AUSBC worker failure: ${e.javaClass.simpleName}")
            return
        }
        if (result == AusbcRecoveryDecision.Exhausted) {
            // The localized message is logged, written to the file log and published to errorFlow;
            // no further recovery starts until the tracker is reset.
            val message = appContext.getString(2131890122)
            Log.e(TAG, "$message (${e.message})")
            FileLogger.error(TAG, message)
            errorFlow.value = message
            return
        }
        val attempt = (result as AusbcRecoveryDecision.Started).attempt
        // The recovery itself runs on the main thread, with the epoch and attempt number of this
        // decision.
        mainHandler.post { recoverWorkerFailure(epoch, attempt, e) }
    }

    /**
     * Recovery attempt [attempt] after a worker failure, posted with the recovery [epoch] of its
     * decision (CameraWorkerTask mode 1 calls it too).
     */
    fun recoverWorkerFailure(epoch: Int, attempt: Int, cause: Throwable) {
        // Acts only when the recovery epoch still equals the value captured when this task was
        // built. If release, shutdown or a gate change moved it since, the task does nothing.
        if (recoveryEpoch != epoch) return
        // Cleared so the rebuilt client can open a camera again.
        cameraOpening.set(false)
        previewReadyFlow.value = false
        Log.w(TAG, "Recovering AUSBC worker failure attempt=$attempt type=${cause.javaClass.simpleName}")
        FileLogger.warn(TAG, "Recovering AUSBC worker failure attempt=$attempt type=${cause.javaClass.simpleName}")
        // Pending open and retry callbacks are cancelled so neither runs during the teardown
        // below.
        mainHandler.removeCallbacks(pendingOpenTask)
        mainHandler.removeCallbacks(retryTask)
        // Moves the teardown epoch on, in the same way as release and shutdownCamera.
        teardownEpoch.incrementAndGet()
        val camera: CameraUVC?
        val block: USBMonitor.UsbControlBlock?
        val client: MultiCameraClient?
        val idle: CompletableDeferred<Unit>
        // Detach the current camera objects under the lock, then release them outside it
        synchronized(stateLock) {
            // Once this moves on, callbacks and permission results from the old client fail their
            // generation checks.
            discoveryGeneration.incrementAndGet()
            // The permission flight returns to 0 inside the same lock that clears the camera
            // fields.
            permissionFlight.set(0)
            camera = uvcCamera
            block = controlBlock
            client = cameraClient
            idle = lifecycleIdle
            uvcCamera = null
            controlBlock = null
            cameraClient = null
        }
        // Closing waits until any AUSBC call in progress, such as an open, has ended its lifecycle
        // operation.
        runWhenIdle(idle) { releaseForRecovery(camera, block, client, epoch, attempt) }
    }

    /** Releases every AUSBC resource independently, then rebuilds the client a second later. */
    fun releaseForRecovery(camera: CameraUVC?, block: USBMonitor.UsbControlBlock?, client: MultiCameraClient?, epoch: Int, attempt: Int) {
        // The order is camera close, control block close, client unregister, then client destroy.
        // Each step has its own try, so one failure does not skip the rest. The rebuild task
        // carries the same epoch, so a disarm during the delay cancels it.
        if (camera != null) {
            try {
                camera.closeCamera()
            } catch (e: Exception) {
                Log.w(TAG, "AUSBC recovery closeCamera failed: ${e.message}")
            }
        }
        if (block != null) {
            try {
                block.close()
            } catch (e: Exception) {
                Log.w(TAG, "AUSBC recovery ctrlBlock close failed: ${e.message}")
            }
        }
        if (client != null) {
            try {
                client.unRegister()
            } catch (e: Exception) {
                Log.w(TAG, "AUSBC recovery unregister failed: ${e.message}")
            }
        }
        if (client != null) {
            try {
                client.destroy()
            } catch (e: Exception) {
                Log.w(TAG, "AUSBC recovery destroy failed: ${e.message}")
            }
        }
        mainHandler.postDelayed({ rebuildAfterRecovery(epoch, attempt) }, 1000L)
    }

    /** Rebuilds the AUSBC client after the recovery release of [attempt]. */
    fun rebuildAfterRecovery(epoch: Int, attempt: Int) {
        // Only rebuild for the recovery this task was scheduled for.
        if (recoveryEpoch != epoch || !discoveryAllowed) {
            // The rebuild is also skipped once discovery is disallowed, even when the epoch
            // matches.
            return
        }
        // Reached only when the epoch is unchanged and discovery is still allowed.
        val tracker = recoveryTracker
        // The in-flight mark is cleared under the tracker's own monitor before initialize runs,
        // so the rebuild never starts with a recovery still marked active.
        synchronized(tracker) {
            tracker.inFlight = false
        }
        // An initialize that returns early because a gate closed throws nothing, so only a
        // registration failure reaches the catch.
        try {
            Log.i(TAG, "Rebuilding AUSBC client after worker failure attempt=$attempt")
            initialize()
        } catch (e: Exception) {
            Log.e(TAG, "AUSBC client rebuild failed attempt=$attempt: ${e.message}", e)
            FileLogger.error(TAG, "AUSBC client rebuild failed attempt=$attempt: ${e.message}")
            // On failure, both generation counters advance and the permission flight drops to 0,
            // so anything still holding the previous values no longer matches.
            teardownEpoch.incrementAndGet()
            val client: MultiCameraClient?
            val idle: CompletableDeferred<Unit>
            synchronized(stateLock) {
                discoveryGeneration.incrementAndGet()
                permissionFlight.set(0)
                idle = lifecycleIdle
                // The client is read and nulled in the same locked block. After this, other
                // holders of stateLock see null instead of the failed client.
                client = cameraClient
                cameraClient = null
            }
            // The hand-off happens after the lock is released.
            runWhenIdle(idle) {
                // client can be null here when no client was committed, and then both calls do
                // nothing. Each call is guarded on its own.
                runCatching { client?.unRegister() }
                runCatching { client?.destroy() }
            }
        }
    }

    /**
     * Only asks for device discovery; the camera opens later through the discovery and permission
     * path.
     */
    override fun startPreview() = forceDiscoverDevices()

    /**
     * A full shutdown with no completion callback.
     */
    override fun stopPreview() = shutdownCamera(null)

    /** 软刷新：保持 camera 打开，清除错误并重新发布格式、目标尺寸与帧率 */
    fun refreshState() {
        // Does nothing when no camera is connected.
        val camera = uvcCamera ?: return
        errorFlow.value = null
        queryFormats(camera)
    }

    /** 4K 实验开关变化：已排程的 4K 尝试随之作废 */
    fun updateExperimentState(reason: String) = invalidateAttempt(reason)

    /**
     * Removes the queued retry, increments attemptGeneration and resets lastAttempt to -1.
     */
    fun invalidateAttempt(reason: String) {
        mainHandler.removeCallbacks(retryTask); attemptGeneration++; lastAttempt = -1
        Log.d(TAG, "[4K] attempt invalidated: $reason generation=$attemptGeneration")
    }

    /**
     * Closes the camera and control block but keeps cameraClient registered and the generation
     * unchanged, so the device can be found again without a new client. It runs from the watchdog
     * and from configureOutput. The CameraTeardown runs only once lifecycleIdle completes.
     */
    fun reinitialize() {
        val camera: CameraUVC?
        val block: USBMonitor.UsbControlBlock?
        val idle: CompletableDeferred<Unit>
        synchronized(stateLock) {
            if (engineReleased) {
                Log.w(TAG, "reinitialize ignored: engine has already been released")
                return
            }
            camera = uvcCamera
            block = controlBlock
            idle = lifecycleIdle
            uvcCamera = null
            controlBlock = null
        }
        Log.i(TAG, "reinitialize: close camera + release USB connection (simulate unplug)")
        mainHandler.removeCallbacks(pendingOpenTask)
        mainHandler.removeCallbacks(retryTask)
        previewReadyFlow.value = false
        pendingControl.set(null)
        cameraOpening.set(false)
        runWhenIdle(idle, CameraTeardown(camera, block, this, 4))
    }

    /**
     * Cannot be undone. Under stateLock it marks the engine released, closes both gates, moves the
     * generation on and detaches everything. It then disarms recovery, clears the registry entry
     * and stops any recording, which joins the encoder thread. Next it clears queued work and
     * quits the discovery thread. The teardown runs once no lifecycle operation is active.
     */
    fun release() {
        Log.i(TAG, "release")
        teardownEpoch.incrementAndGet()
        val camera: CameraUVC?
        val block: USBMonitor.UsbControlBlock?
        val client: MultiCameraClient?
        val idle: CompletableDeferred<Unit>
        synchronized(stateLock) {
            engineReleased = true
            discoveryAllowed = false
            permissionAllowed = false
            discoveryGeneration.incrementAndGet()
            permissionFlight.set(0)
            camera = uvcCamera
            block = controlBlock
            client = cameraClient
            uvcCamera = null
            controlBlock = null
            cameraClient = null
            idle = lifecycleIdle
        }
        pendingControl.set(null)
        synchronized(recoveryLock) {
            recoveryArmed = false
            recoveryEpoch++
            recoveryTracker.reset()
        }
        synchronized(EngineRegistry.lock) {
            if (EngineRegistry.engine?.get() === this) {
                EngineRegistry.engine = null
                EngineRegistry.token = null
            }
        }
        if (recordingActive.get()) {
            stopRecording()
        }
        mainHandler.removeCallbacks(pendingOpenTask)
        discoverHandler.removeCallbacksAndMessages(null)
        controlInFlight.set(false)
        // Queued messages were removed just before this, so quitSafely stops the looper without
        // running them.
        discoverThread.quitSafely()
        invalidateAttempt("release")
        val teardown = CameraTeardown(this, camera, block, client)
        if (idle.isCompleted) {
            teardown.invoke()
        } else {
            idle.invokeOnCompletion { teardown.invoke() }
        }
        previewReadyFlow.value = false
        cameraOpening.set(false)
    }

    /**
     * Allowing only reopens the gate; it does not call initialize. Disallowing closes the gate and
     * then shuts the camera down once lifecycleIdle completes, even when the gate was already
     * closed.
     */
    fun setDiscoveryAllowed(allowed: Boolean) {
        if (allowed) {
            synchronized(stateLock) {
                discoveryAllowed = true
            }
            return
        }
        closeDiscoveryGate()
        val idle = synchronized(stateLock) { lifecycleIdle }
        if (idle.isCompleted) {
            shutdownCamera(null)
            return
        }
        idle.invokeOnCompletion { shutdownCamera(null) }
    }

    /**
     * Only the call that actually turns the gate from open to closed moves the generation on,
     * clears the flight, disarms recovery, clears the registry entry and empties the discovery
     * queue. Later calls return at once.
     */
    fun closeDiscoveryGate() {
        val closed = synchronized(stateLock) {
            if (!discoveryAllowed) {
                false
            } else {
                discoveryAllowed = false
                discoveryGeneration.incrementAndGet()
                permissionFlight.set(0)
                true
            }
        }
        if (!closed) {
            return
        }
        synchronized(recoveryLock) {
            recoveryArmed = false
            recoveryEpoch++
            recoveryTracker.reset()
        }
        synchronized(EngineRegistry.lock) {
            if (EngineRegistry.engine?.get() === this) {
                EngineRegistry.engine = null
                EngineRegistry.token = null
            }
        }
        discoverHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Like release, but engineReleased and the gates are left as they are and the discovery thread
     * keeps running. The ShutdownTask does the closing on the discovery thread. After release has
     * quit that thread, the post returns false and the task runs on the calling thread. The
     * callback is passed through to the task.
     */
    fun shutdownCamera(callback: ShutdownCallback?) {
        teardownEpoch.incrementAndGet()
        synchronized(recoveryLock) {
            recoveryArmed = false
            recoveryEpoch++
            recoveryTracker.reset()
        }
        synchronized(EngineRegistry.lock) {
            if (EngineRegistry.engine?.get() === this) {
                EngineRegistry.engine = null
                EngineRegistry.token = null
            }
        }
        mainHandler.removeCallbacks(pendingOpenTask)
        mainHandler.removeCallbacks(retryTask)
        discoverHandler.removeCallbacksAndMessages(null)
        permissionFlight.set(0)
        pendingControl.set(null)
        controlInFlight.set(false)
        // The same invalidation as a 4K experiment change, logged with this reason.
        invalidateAttempt("consent/onboarding unavailable")
        val camera: CameraUVC?
        val block: USBMonitor.UsbControlBlock?
        val client: MultiCameraClient?
        synchronized(stateLock) {
            discoveryGeneration.incrementAndGet()
            permissionFlight.set(0)
            camera = uvcCamera
            block = controlBlock
            client = cameraClient
            uvcCamera = null
            controlBlock = null
            cameraClient = null
        }
        previewReadyFlow.value = false
        cameraOpening.set(false)
        val task = ShutdownTask(this, callback, camera, block, client)
        if (!discoverHandler.post(task)) {
            task.run()
        }
    }

    // 关闭发现，等待进行中的生命周期操作结束后再释放相机
    suspend fun shutdownAndAwait() {
        // Closing the gate first stops new lifecycle operations, because tryBeginLifecycleOp needs
        // discoveryAllowed. join then waits for the ones in progress, and the coroutine resumes
        // only when ShutdownCallback resumes the continuation.
        closeDiscoveryGate()
        val idle = synchronized(stateLock) { lifecycleIdle }
        idle.join()
        suspendCancellableCoroutine<Unit> { continuation ->
            shutdownCamera(ShutdownCallback(continuation))
        }
    }

    // ============================================================
    // 录像 — MediaCodec H.264 + MediaMuxer MP4 + AudioRecord AAC
    // ============================================================

    override fun configureOutput(width: Int, height: Int, fps: Int) {
        // For example, 120 fps is clamped to 60 and 5 to 10, so asking for 120 while 60 is already
        // requested counts as the same request.
        val fps = fps.coerceIn(10, 60)
        if (requestWidth == width && requestHeight == height && requestFps == fps) {
            // An identical request rebuilds only when a raw preview was asked for and has not yet
            // gone into a CameraRequest.
            if (rawPreviewRequested && rawPreviewRebuildNeeded) {
                Log.i(TAG, "applyFormat: same resolution, rebuilding once to enable raw ACT")
                reinitialize()
                return
            }
            Log.i(TAG, "applyFormat: same request ${width}x${height}@$fps, skip")
            return
        }
        Log.i(TAG, "applyFormat: ${requestWidth}x$requestHeight@$requestFps \u2192 ${width}x$height@$fps \u2014 reinitialize USB")
        requestWidth = width
        requestHeight = height
        requestFps = fps
        formatStatusFlow.value = null
        streamStatusFlow.value = null
        resolutionFlow.value = Size(width, height)
        fpsFlow.value = fps
        // 防止 UVC 未初始化时走重新初始化路径
        if (uvcCamera != null) {
            reinitialize()
        }
    }

    /**
     * Refused while a recording is active or the previous encoder thread is still alive. On
     * success the video encoder, muxer, flags, duration ticker, audio and encoder thread start in
     * that order.
     */
    override fun startRecording(outputFile: File) {
        if (recordingActive.get() || encoderThread?.isAlive == true) {
            Log.w(TAG, "startRecording: recording or previous encoder cleanup is still active, ignoring")
            return
        }
        val fullDrain = !singlePassDrain
        val metadata = PresetCache.register(outputFile)
        this.outputFile = outputFile
        // Without a published resolution, the REQ_WIDTH x REQ_HEIGHT defaults are used.
        val width = resolutionFlow.value?.width ?: REQ_WIDTH
        val height = resolutionFlow.value?.height ?: REQ_HEIGHT
        Log.i(TAG, "startRecording (MediaCodec): ${outputFile.absolutePath}, ${width}x$height")
        try {
            // For example, a measured 59.7 becomes 59 and is kept; 0 (no measurement yet) or
            // anything from 61 up becomes 30.
            var videoFps = measuredFpsFlow.value.toInt()
            if (10 > videoFps || videoFps >= 61) {
                videoFps = 30
            }
            // The bitrate is weight × width × height × fps; at 1920x1080@30 the pixel rate is
            // 62,208,000 before the weight. Anything below 2,000,000 is raised to it and anything
            // above 20,000,000 is cut to it.
            val bitRate = (bitrateLevel.weight * width * height * videoFps).toInt().coerceIn(2000000, 20000000)
            Log.i(TAG, "Recording: ${width}x$height@${videoFps}fps, bitrate=${bitRate / 1000000}Mbps (level=$bitrateLevel)")
            FileLogger.info(TAG, "Recording start: ${width}x$height@${videoFps}fps AVC ${bitRate / 1000000}Mbps")
            val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(MediaFormat.KEY_FRAME_RATE, videoFps)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                // The semi-planar YUV 4:2:0 input format, the same U-then-V layout that toYuv420sp
                // produces.
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            }
            val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            videoCodec = codec
            codec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            // MediaMuxer 打开输出文件
            val newMuxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer = newMuxer
            recordingFlow.value = true
            recordingActive.set(true)
            // Track and start state is reset for each recording, so nothing carries over from the
            // previous file.
            audioTrackIndex = -1; videoTrackIndex = -1
            muxerStarted = false; audioEnabled = false; videoTrackReady = false; audioTrackReady = false
            recordStartTime = System.currentTimeMillis()
            totalPausedMs = 0L; pausedAt = 0L
            mainHandler.postDelayed(durationTicker, 500L)
            // Audio starts before the encoder thread, so audioEnabled is already final when the
            // first video format change calls maybeStartMuxer. Otherwise the muxer could start
            // without an audio track.
            startAudioRecording(newMuxer)
            // 视频编码线程
            val thread = Thread(EncoderRunnable(this, codec, newMuxer, width, height, metadata, fullDrain), "UvcEncoder")
            thread.start()
            encoderThread = thread
        } catch (e: Exception) {
            Log.e(TAG, "startRecording failed: ${e.message}", e)
            FileLogger.error(TAG, "Recording start failed: ${e.javaClass.simpleName}: ${e.message}")
            CrashReporter.recordException(e)
            CrashReporter.logMessage("UVC startRecording failed: ${e.message}")
            recordingActive.set(false)
            stopAudioRecording()
            try {
                videoCodec?.stop()
            } catch (ignored: Exception) {
            }
            try {
                videoCodec?.release()
            } catch (ignored: Exception) {
            }
            try {
                muxer?.stop()
            } catch (ignored: Exception) {
            }
            try {
                muxer?.release()
            } catch (ignored: Exception) {
            }
            videoCodec = null; muxer = null
            encoderThread = null
            recordingFlow.value = false
            resetRecordingTimers()
        }
    }

    /**
     * 取出视频编码器输出并写入 muxer。fullDrain 为 true 时持续取到无输出为止，
     * 否则只取一次。返回 (视频轨道号, muxer 是否已启动)。
     */
    fun drainVideoEncoder(
        codec: MediaCodec,
        muxer: MediaMuxer,
        info: MediaCodec.BufferInfo,
        trackIndex: Int,
        metadata: RecipeTrack,
        fullDrain: Boolean,
    ): Pair<Int, Boolean> {
        // When a format change arrives, the video track is added once under the lock and the muxer
        // is tried. A negative index ends the loop, and codec-config buffers are released without
        // being written. Samples are written only once the muxer has started and the track is
        // known; otherwise they are dropped but still released. The metadata entry is added only
        // after a successful write. End of stream returns at once. With fullDrain the loop runs
        // until no output is left; otherwise it stops after one dequeue.
        var track = trackIndex
        val timeoutUs = if (fullDrain) 10000L else 5000L
        while (true) {
            val index = codec.dequeueOutputBuffer(info, timeoutUs)
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized(muxerLock) {
                    if (!videoTrackReady) {
                        track = muxer.addTrack(codec.outputFormat)
                        videoTrackIndex = track
                        videoTrackReady = true
                        Log.i(TAG, "Video format ready, trackIndex=$track")
                        maybeStartMuxer(muxer)
                    }
                }
            } else {
                if (index < 0) {
                    break
                }
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    codec.releaseOutputBuffer(index, false)
                    continue
                }
                val outputBuffer = codec.getOutputBuffer(index)
                val entry = if (info.size > 0) metadata.take(info.presentationTimeUs) else null
                if (outputBuffer != null && muxerStarted && track >= 0) {
                    synchronized(muxerLock) {
                        try {
                            muxer.writeSampleData(track, outputBuffer, info)
                            if (entry != null) {
                                metadata.addKeyframe(info.presentationTimeUs, entry)
                            }
                        } catch (e: Exception) {
                            // 写入失败时丢弃该帧
                            Log.w(TAG, "video writeSampleData failed: ${e.message}")
                        }
                    }
                }
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    return Pair(track, muxerStarted)
                }
                if (fullDrain) {
                    continue
                }
            }
            if (!fullDrain) {
                break
            }
        }
        return Pair(track, muxerStarted)
    }

    // 视频轨道就绪且（无音频或音频轨道就绪）时启动 muxer
    fun maybeStartMuxer(muxer: MediaMuxer) {
        // Called while muxerLock is held. For example, with audio enabled but its track not yet
        // added, the muxer waits. With audio disabled, the video track alone starts it. A start
        // failure ends the recording through onRecordingFailure.
        if (!muxerStarted && videoTrackReady && (!audioEnabled || audioTrackReady)) {
            try {
                muxer.start()
                muxerStarted = true
                Log.i(TAG, "\u2605 Muxer started (video=$videoTrackIndex, audio=$audioTrackIndex, hasAudio=$audioEnabled)")
                FileLogger.info(TAG, "Muxer started: videoTrack=$videoTrackIndex audioTrack=$audioTrackIndex audio=$audioEnabled")
            } catch (e: IllegalStateException) {
                onRecordingFailure("Muxer start failed", e)
            }
        }
    }

    /**
     * Audio is optional. A missing permission, a bad buffer size, an uninitialized recorder or any
     * exception leaves audioEnabled false, so the muxer starts with video only. Capture is 48 kHz
     * stereo 16-bit with twice the minimum buffer, routed to the first USB input device when one
     * exists.
     */
    fun startAudioRecording(muxer: MediaMuxer) {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "No RECORD_AUDIO permission, recording without audio")
            return
        }
        val minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        if (minBufferSize <= 0) {
            Log.w(TAG, "AudioRecord.getMinBufferSize failed: $minBufferSize, recording without audio")
            return
        }
        try {
            val bufferSize = minBufferSize * 2
            val record = AudioRecord.Builder()
                .setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setSampleRate(48000)
                        .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build()
                )
                .setBufferSizeInBytes(bufferSize)
                .build()
            val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val usbInput = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).firstOrNull {
                it.type == AudioDeviceInfo.TYPE_USB_DEVICE || it.type == AudioDeviceInfo.TYPE_USB_HEADSET
            }
            if (usbInput != null) {
                record.setPreferredDevice(usbInput)
                Log.i(TAG, "Audio recording routed to USB: ${usbInput.productName}")
            } else {
                Log.w(TAG, "No USB audio input for recording, using default")
            }
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                Log.w(TAG, "AudioRecord init failed, recording without audio")
                FileLogger.warn(TAG, "Recording audio unavailable: AudioRecord not initialized")
                record.release()
                return
            }
            audioRecord = record
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, 128000)
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize)
            }
            val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            audioCodec = codec
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            // Set only after the codec has started and before the audio thread runs, which is the
            // order maybeStartMuxer relies on.
            audioEnabled = true
            val thread = Thread(AudioEncoderRunnable(this, record, codec, muxer, minBufferSize), "UvcAudioEncoder")
            thread.start()
            audioThread = thread
            Log.i(TAG, "Audio recording started (48kHz stereo AAC)")
            FileLogger.info(TAG, "Recording audio started: 48kHz stereo AAC")
        } catch (e: Exception) {
            Log.e(TAG, "startAudioRecording failed: ${e.message}", e)
            FileLogger.error(TAG, "Recording audio start failed: ${e.javaClass.simpleName}: ${e.message}")
            CrashReporter.logMessage("UVC startAudioRecording failed: ${e.message}")
            CrashReporter.recordException(e)
            try {
                audioRecord?.release()
            } catch (ignored: Exception) {
            }
            try {
                audioCodec?.stop()
            } catch (ignored: Exception) {
            }
            try {
                audioCodec?.release()
            } catch (ignored: Exception) {
            }
            audioRecord = null
            audioCodec = null
        }
    }

    /**
     * Stopping the AudioRecord comes before join, which blocks the caller until the audio thread
     * exits.
     */
    fun stopAudioRecording() {
        try {
            audioRecord?.stop()
        } catch (ignored: Exception) {
        }
        audioThread?.join()
        audioThread = null
        audioRecord = null
        audioCodec = null
        audioTrackIndex = -1
    }

    /**
     * Only the flag and the timestamp change here; resumeRecording turns the timestamp into paused
     * time.
     */
    override fun pauseRecording() {
        pausedFlow.value = true
        pausedAt = System.currentTimeMillis()
        Log.i(TAG, "★ Recording paused")
    }

    /**
     * For example, paused at 10,000 ms and resumed at 13,500 ms adds 3,500 to totalPausedMs. A
     * resume without a pause changes nothing.
     */
    override fun resumeRecording() {
        if (pausedAt > 0) {
            totalPausedMs += System.currentTimeMillis() - pausedAt
            pausedAt = 0L
        }
        pausedFlow.value = false
        Log.i(TAG, "★ Recording resumed (totalPaused=${totalPausedMs}ms)")
    }

    /**
     * getAndSet lets only the first caller through. join blocks until the encoder thread exits,
     * before the fields are cleared.
     */
    override fun stopRecording(): File? {
        if (!recordingActive.getAndSet(false)) {
            Log.w(TAG, "stopRecording: not recording")
            return null
        }
        Log.i(TAG, "stopRecording (MediaCodec)")
        FileLogger.info(TAG, "Recording stop requested")
        encoderThread?.join()
        encoderThread = null
        videoCodec = null
        muxer = null
        recordingFlow.value = false
        resetRecordingTimers()
        return outputFile
    }

    /**
     * Clears the recording and paused flags, reports the error and resets the timers.
     */
    fun onRecordingFailure(message: String, e: IllegalStateException) {
        Log.w(TAG, "$message; stopping recording: ${e.message}", e)
        FileLogger.warn(TAG, "$message: ${e.message}")
        CrashReporter.recordException(e)
        CrashReporter.logMessage("UVC recording failure: $message: ${e.message}")
        recordingActive.set(false)
        recordingFlow.value = false
        pausedFlow.value = false
        resetRecordingTimers()
    }

    /**
     * Stops the duration ticker and zeroes the published duration and the pause bookkeeping.
     */
    fun resetRecordingTimers() {
        mainHandler.removeCallbacks(durationTicker)
        recordedDurationFlow.value = 0L
        totalPausedMs = 0L; pausedAt = 0L
    }
}
