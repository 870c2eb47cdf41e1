/*
 * Opens a Camera2 device, either the first camera reporting external facing or hardware level,
 * with retries, or a given built-in camera, and streams it into a caller-supplied preview surface
 * plus an optional YUV ImageReader. When the device opens, probeFormats fills the format list and
 * picks a default size and fps, then a repeating request runs in a capture session built from
 * those surfaces. Recording adds an H.264 MediaCodec input surface to a new session whose output
 * is drained on encoderThread into an MP4 MediaMuxer. Device, session and retry callbacks run on
 * cameraThread, image callbacks on snapshotThread, and latestFrame is shared under frameLock.
 * sessionCounter is a generation number: open requests carry it, and release or reconnect bumps it
 * so stale opens are dropped.
 */
package app.capture3

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Surface
import app.capture.EncoderDrainTask
import app.capture.FpsCaptureCallback
import app.capture.LoadLevel
import com.brariria.capturestudio.capture.FormatInfo
import frames.FramePool
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.holder.ErrorLog
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * release quits all three handler threads, so work posted to their handlers afterwards does not
 * run and an instance is not reopened after release.
 */
class Camera2UvcCapture(context: Application, val isExternal: Boolean) : CameraSession {
    /**
     * Obtained from the Application context, so the manager does not hold an Activity.
     */
    internal val cameraManager: CameraManager =
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    // 各自独立的线程：
    // cameraThread   ←→ Camera2 设备与会话回调
    // snapshotThread ←→ ImageReader 帧数据可用回调
    // encoderThread  ←→ 编码输出处理
    internal val cameraThread = HandlerThread("CameraThread").also { it.start() }
    /**
     * Passed to openCamera, createCaptureSession, setRepeatingRequest,
     * registerAvailabilityCallback and the retry postDelayed, so device, session and retry
     * callbacks run one at a time on this single thread.
     */
    internal val cameraHandler = Handler(cameraThread.looper)
    internal val encoderThread = HandlerThread("EncoderThread").also { it.start() }
    /**
     * startRecording posts EncoderDrainTask(this, 0) here.
     */
    internal val encoderHandler = Handler(encoderThread.looper)
    internal val snapshotThread = HandlerThread("SnapshotThread").also { it.start() }
    /**
     * ImageReader delivers SnapshotImageListener callbacks here; release joins this thread before
     * recycling latestFrame.
     */
    internal val snapshotHandler = Handler(snapshotThread.looper)

    // 停止录制时等待编码线程处理完剩余输出
    internal var stopLatch: CountDownLatch? = null
    internal var startNanos = System.nanoTime()
    internal var frameCount = 0

    // 录制
    internal var encoder: MediaCodec? = null
    internal var muxer: MediaMuxer? = null
    internal var inputSurface: Surface? = null
    override var outputFile: File? = null
    internal var encoderTrackIndex = -1
    internal var muxerStarted = false
    /**
     * startRecording sets encoding and clears stopRequested and eosReceived before posting the
     * drain task; stopRecording sets stopRequested before signalling end of stream and clears
     * encoding once the latch wait ends.
     */
    internal val encoding = AtomicBoolean(false)
    internal val stopRequested = AtomicBoolean(false)
    internal val eosReceived = AtomicBoolean(false)
    /**
     * Pause bookkeeping: pauseRecording stamps pauseStartNanos, and resumeRecording adds the gap
     * to pausedTotalNanos, which startRecording resets to 0 for each new file.
     */
    internal var recordStartNanos = 0L
    internal var pausedTotalNanos = 0L
    internal var pauseStartNanos = 0L

    // 快照
    @Volatile
    internal var latestFrame: Bitmap? = null
    internal var imageReader: ImageReader? = null
    /**
     * Guards latestFrame in thumbnail, saveThumbnail and release, so a frame is never copied or
     * drawn while release recycles it.
     */
    internal val frameLock = Any()
    internal var snapshotNanos = 0L

    internal val frameTimeoutMs = 500L

    // 预览
    internal var preview: Surface? = null

    internal val frameQueue = FramePool(4)
    @Volatile
    internal var lastFrameNanos = System.nanoTime()

    internal var cameraDevice: CameraDevice? = null
    internal var captureSession: CameraCaptureSession? = null
    /**
     * attemptOpenExternal increments retryCount on each failed scan. With maxRetries 2, counts 1
     * and 2 schedule another scan after retryDelayMs, and count 3 gives up, so three scans run
     * about 600 ms apart in total. Only a successful preview repeating request resets it to 0.
     */
    internal var retryCount = 0
    internal val maxRetries = 2
    internal val retryDelayMs = 300L
    /**
     * Set true on every failure path in this class; no method of this class resets it to false.
     */
    internal var camera2Failed = false
    internal val stateCallback = FpsCaptureCallback(this)
    internal val availabilityCallback = CameraAvailabilityListener(this)
    /**
     * Its weight is the per-pixel-per-frame factor in the encoder bit rate computed by
     * startRecording.
     */
    internal val quality = LoadLevel.MEDIUM
    @Volatile
    internal var previewSize: Size? = null
    /** Size of the configured capture session; null while no session runs. */
    val activeSize: Size?
        get() = previewSize

    // 依次尝试的 CaptureRequest 模板
    internal val requestTemplates = intArrayOf(
        CameraDevice.TEMPLATE_PREVIEW,
        CameraDevice.TEMPLATE_RECORD,
        CameraDevice.TEMPLATE_STILL_CAPTURE,
        CameraDevice.TEMPLATE_MANUAL,
    )
    /**
     * The one flag behind previewingFlag, isOpenFlag, streamingState and isPreviewing. openCamera
     * also returns early while it is true.
     */
    internal val availableState = MutableStateFlow(false)
    override val previewingFlag: StateFlow<Boolean> = availableState.asStateFlow()
    internal val recordingState = MutableStateFlow(false)
    override val isRecording: StateFlow<Boolean> = recordingState.asStateFlow()
    internal val pausedState = MutableStateFlow(false)
    /**
     * cameraState emits the paused flag that pauseRecording, resumeRecording and the stop and
     * reset paths write.
     */
    val cameraState: StateFlow<Boolean> = pausedState.asStateFlow()
    override val resolutionState = MutableStateFlow<Size?>(null)
    /**
     * surfaceState emits the resolution chosen by probeFormats or configureOutput.
     */
    val surfaceState: StateFlow<Size?> = resolutionState.asStateFlow()
    override val fpsState = MutableStateFlow(0)
    /**
     * status emits the fps value that probeFormats and configureOutput write.
     */
    val status: StateFlow<Int> = fpsState.asStateFlow()
    override val zoomState = MutableStateFlow(0f)
    val timerState: StateFlow<Float> = zoomState.asStateFlow()
    /**
     * Holds the current CameraCaptureSession, or null once it is cleared; encoderState exposes the
     * same value.
     */
    internal val sessionState = MutableStateFlow<Any?>(null)
    val encoderState: StateFlow<Any?> = sessionState.asStateFlow()
    /**
     * Filled by probeFormats; configureOutput looks up the requested size here to cap fps, and the
     * error property exposes the same list.
     */
    override val formatsState = MutableStateFlow<List<FormatInfo>>(emptyList())
    val error: StateFlow<List<FormatInfo>> = formatsState.asStateFlow()
    /**
     * Read by recordedDurationMs. stopRecording and resetRecording set it back to 0.
     */
    internal val elapsedState = MutableStateFlow(0L)
    val audioState: StateFlow<Long> = elapsedState.asStateFlow()
    internal val pauseDurationState = MutableStateFlow(0L)
    val progressState: StateFlow<Long> = pauseDurationState.asStateFlow()

    override val engineName: String = "Camera2"
    val outputFile_: File?
        get() = outputFile

    /** True from openCamera until the device opens, fails or disconnects. */
    internal val openingFlow = MutableStateFlow(false)
    val openingState: StateFlow<Boolean> = openingFlow.asStateFlow()
    /** Bumped on release and on each open request, so an open tagged with an older value is dropped. */
    val sessionCounter = AtomicLong(0L)
    val openGeneration: AtomicLong
        get() = sessionCounter
    val isOpenFlag: MutableStateFlow<Boolean>
        get() = availableState
    /** The preview surface the engine opens on. */
    var surface: Surface?
        get() = preview
        set(value) { preview = value }

    /** Last error reported by the camera device; null while none. */
    val errorFlag = MutableStateFlow<String?>(null)
    override val errorState: StateFlow<String?> = errorFlag.asStateFlow()
    /** The capture session streams frames while the preview session runs. */
    override val streamingState: StateFlow<Boolean> = availableState.asStateFlow()
    internal val rawFrameFlow = MutableStateFlow<Bitmap?>(null)
    override val rawFrameState: StateFlow<Bitmap?> = rawFrameFlow.asStateFlow()
    /** Frames completed since the engine was created; FpsCaptureCallback counts them. */
    val frameCountFlow = MutableStateFlow(0L)
    override val frameCountState: StateFlow<Long> = frameCountFlow.asStateFlow()
    internal val bytesWrittenFlow = MutableStateFlow(0L)
    override val bytesWrittenState: StateFlow<Long> = bytesWrittenFlow.asStateFlow()
    override val recordedDurationMs: Long
        get() = elapsedState.value
    override val isPreviewing: Boolean
        get() = availableState.value
    override val previewSurface: Surface?
        get() = preview

    override val lastFrameTimeNanos: Long
        get() = lastFrameNanos

    /** Receives the engine's frames for the director; set through CaptureEngineManager.setFrameListener. */
    @Volatile
    var frameListener: RawFrameListener? = null

    /** The built-in camera this engine opens; null for the external engine. */
    var camera: BuiltInCameraInfo? = null

    /** Degrees a captured frame turns to stand upright: the built-in camera's sensor orientation. */
    val cameraRotation: Int
        get() = camera?.sensorOrientation ?: 0

    /**
     * The frame is returned as a copy made under frameLock, so release() recycling latestFrame
     * cannot invalidate what the caller holds. It returns null before the first frame.
     */
    val thumbnail: Bitmap?
        get() = synchronized(frameLock) {
            // A fresh ARGB_8888 copy is made on each read, so every call allocates a bitmap that
            // the caller owns.
            latestFrame?.copy(Bitmap.Config.ARGB_8888, false)
        }

    /**
     * Returns the same independent copy as thumbnail, or null before any frame has arrived.
     */
    override fun captureFrame(): Bitmap? = thumbnail

    /**
     * Letterboxes latestFrame into the caller's bitmap, scaled to fit inside it. For example, a
     * 1920x1080 frame into 320x240 gives scale min(0.1667, 0.2222) = 0.1667, so sw=320, sh=180,
     * left=0, top=30, with black bars above and below. Returns false when there is no frame or
     * either bitmap is recycled. The target must be mutable because Canvas draws into it.
     */
    fun saveThumbnail(target: Bitmap): Boolean {
        synchronized(frameLock) {
            val src = latestFrame ?: return false
            if (src.isRecycled || target.isRecycled) return false
            val scale = min(target.width.toFloat() / src.width.toFloat(),
                target.height.toFloat() / src.height.toFloat())
            // coerceAtLeast(1) keeps a tiny source or target from producing a zero-width or
            // zero-height destination rect.
            val sw = (src.width * scale).toInt().coerceAtLeast(1)
            val sh = (src.height * scale).toInt().coerceAtLeast(1)
            val left = (target.width - sw) / 2
            val top = (target.height - sh) / 2
            val canvas = Canvas(target)
            canvas.drawColor(android.graphics.Color.BLACK)
            canvas.drawBitmap(src, null, Rect(left, top, left + sw, top + sh), null)
            return true
        }
    }

    private val recording: Boolean
        get() = recordingState.value

    private val paused: Boolean
        get() = pausedState.value

    /**
     * Builds one FormatInfo per SurfaceTexture output size and chooses a default size and fps. If
     * the stream map or the size list is absent, it returns early and leaves formatsState and the
     * current default untouched.
     */
    private fun probeFormats(cameraId: String) {
        val chars = cameraManager.getCameraCharacteristics(cameraId)
        val config = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return
        val surfaceSizes = config.getOutputSizes(SurfaceTexture::class.java) ?: return
        val fpsRanges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) ?: emptyArray()
        // The highest AE target range upper bound serves as the global fps ceiling, or 30 when the
        // camera lists no ranges.
        val maxModeFps = fpsRanges.maxOfOrNull { it.upper } ?: 30
        val formats = surfaceSizes.map { size ->
            val minDuration = try {
                config.getOutputMinFrameDuration(SurfaceTexture::class.java, size)
            } catch (_: Throwable) { 0L }
            // A minimum frame duration in nanoseconds becomes fps: 33_333_333 ns rounds to 30 and
            // 16_666_666 ns to 60. A zero duration, or one that failed to read, falls back to
            // maxModeFps.
            val modeFps = if (minDuration > 0) (1_000_000_000.0 / minDuration).roundToInt() else maxModeFps
            val effectiveMax = if (minDuration > 0) modeFps else maxModeFps
            // The cap is the lowest of the per-size fps, the AE ceiling and 60, each at least 1.
            // For example, a size at 60 fps with AE ranges up to 30 gets 30.
            val clampedMax = minOf(effectiveMax.coerceAtLeast(1), minOf(maxModeFps.coerceAtLeast(1), 60))
            // The minimum is the lowest AE lower bound across all ranges, so every size gets the
            // same value, or 1 when no ranges are listed.
            val clampedMin = fpsRanges.minOfOrNull { it.lower } ?: 1
            FormatInfo(size.width, size.height, clampedMax, clampedMin)
        }.distinctBy { "${it.width}x${it.height}" }
            .sortedWith(compareByDescending<FormatInfo> { it.width.toLong() * it.height }.thenByDescending { it.maxFps })
        formatsState.value = formats
        // Picks exactly 1920x1080 if present. Otherwise it takes the largest size fitting inside
        // 1920x1080, because minWith under a descending comparator yields the largest. Failing
        // both, it takes the smallest size overall. For example, 3840x2160, 1280x720 and 640x480
        // give 1280x720.
        val best = (formats.firstOrNull { it.width == 1920 && it.height == 1080 }
            ?: formats.filter { it.width <= 1920 && it.height <= 1080 }
                .minWithOrNull(compareByDescending<FormatInfo> { it.width.toLong() * it.height }.thenByDescending { it.maxFps })
            ?: formats.minByOrNull { it.width.toLong() * it.height })
            ?.let { f -> f.copy(maxFps = f.maxFps.coerceAtMost(60)) }
        // With an empty format list, resolutionState and fpsState keep their previous values.
        if (best != null) {
            resolutionState.value = Size(best.width, best.height)
            fpsState.value = best.maxFps
            Log.i(TAG, "Safe default selected: ${best.width}x${best.height}@${best.maxFps}")
        }
        Log.d(TAG, "可用格式: ${formats.joinToString { "${it.width}x${it.height}@${it.maxFps}" }}")
    }

    fun getInputSurface(): Surface? = preview

    /**
     * Does nothing until both the opened device and a preview surface exist. onOpened,
     * stopRecording and configureOutput call it to build or rebuild the session.
     */
    override fun startPreview() {
        val device = cameraDevice ?: return
        val surface = preview ?: return
        val reader = imageReader
        val size = resolutionState.value
        val fps = fpsState.value
        Log.i(TAG, "startPreview: resolution=$size, fps=$fps, imageReader=${reader != null}")
        createPreviewSession(device, surface, reader)
    }

    /**
     * A newly created session replaces any session the device already has. Each failure path marks
     * camera2Failed and clears availableState instead of throwing.
     */
    fun createPreviewSession(device: CameraDevice, surface: Surface, reader: ImageReader?) {
        if (!surface.isValid) {
            Log.w(TAG, "Surface 已失效，跳过 tryCreateSession")
            camera2Failed = true
            availableState.value = false
            return
        }
        // The reader surface is both a session output and a request target, so that preview frames
        // also reach SnapshotImageListener.
        val surfaces = mutableListOf<Surface>(surface)
        if (reader != null) surfaces.add(reader.surface)

        // 逐个模板尝试 createCaptureRequest
        var builder: CaptureRequest.Builder? = null
        var usedTemplate = -1
        for (template in requestTemplates) {
            try {
                builder = device.createCaptureRequest(template)
                usedTemplate = template
                Log.i(TAG, "createCaptureRequest 成功: template=$template")
                break
            } catch (e: Exception) {
                Log.w(TAG, "createCaptureRequest 失败: template=$template → ${e.message}")
            }
        }
        // When every template is rejected, the reader held in imageReader is closed and dropped,
        // but only if a reader was passed in.
        if (builder == null) {
            Log.e(TAG, "所有 Camera2 模板均失败！此设备不支持 Camera2 UVC")
            camera2Failed = true
            availableState.value = false
            if (reader != null) { imageReader?.close(); imageReader = null }
            return
        }

        builder.addTarget(surface)
        if (reader != null) builder.addTarget(reader.surface)

        // Locks AE to a fixed range, so fps 30 becomes Range(30, 30). A value of 0 leaves the
        // template default in place, and a rejected range is ignored.
        val currentFps = fpsState.value
        if (currentFps > 0) {
            try {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(currentFps, currentFps))
            } catch (_: Exception) {}
        }

        device.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                captureSession = session
                sessionState.value = session
                try {
                    // availableState turns true only after the repeating request is accepted, not
                    // at configuration time.
                    session.setRepeatingRequest(builder!!.build(), stateCallback, cameraHandler)
                    Log.i(TAG, "Repeating request started successfully")
                    availableState.value = true
                    retryCount = 0
                } catch (e: CameraAccessException) {
                    Log.e(TAG, "setRepeatingRequest 失败: ${e.message}")
                    camera2Failed = true
                    availableState.value = false
                }
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                Log.w(TAG, "会话配置失败 (template=$usedTemplate)")
                camera2Failed = true
                availableState.value = false
            }

            override fun onClosed(session: CameraCaptureSession) {
                // Clears the field only if it still points to this session, so a replaced session
                // closing late does not wipe the newer one.
                if (captureSession === session) captureSession = null
            }
        }, cameraHandler)
    }

    /**
     * The first pass only logs each camera's facing, hardware level and capabilities. The second
     * pass picks the first id whose LENS_FACING is 2 (external) or whose hardware level is 4
     * (external).
     */
    fun attemptOpenExternal() {
        val idsList = try {
            cameraManager.cameraIdList
        } catch (_: Exception) { emptyArray<String>() }
        Log.i(TAG, ">>> attemptOpenExternal: cameraIdList=${idsList.toList()}")
        for (id in idsList) try {
            val c = cameraManager.getCameraCharacteristics(id)
            val f = c.get(CameraCharacteristics.LENS_FACING)
            val h = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            val caps = c.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)?.toList()
            Log.i(TAG, "  camera[$id] facing=$f (0=FRONT,1=BACK,2=EXTERNAL) hwLevel=$h (0=LIMITED,1=FULL,2=LEGACY,3=3,4=EXTERNAL) caps=$caps")
        } catch (e: Throwable) {
            val msg = e.message
            // An AssertionError with one of these two metadata messages is logged and that camera
            // skipped. Any other Error is rethrown, and any Exception is logged.
            if (e is AssertionError && msg != null && (msg.contains("supported fps ranges cannot be null", true) || msg.contains("at least one stream configuration", true))) {
                Log.w(TAG, "  camera[$id] invalid HAL metadata: ${e.message}")
            } else {
                if (e !is Exception) throw e
                Log.e(TAG, "  camera[$id] getCameraCharacteristics failed: ${e.message}")
            }
        }

        val id = cameraManager.cameraIdList
            .firstOrNull { id ->
                try {
                    val c = cameraManager.getCameraCharacteristics(id)
                    val f = c.get(CameraCharacteristics.LENS_FACING)
                    val h = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                    val isExt = (f == 2 || h == 4)
                    if (isExt) {
                        Log.i(TAG, "✓ Selected EXTERNAL camera id=$id facing=$f hwLevel=$h")
                    }
                    // In the selection pass, a camera whose characteristics throw an Exception
                    // counts as not external, so the scan moves on to the next id.
                    isExt
                } catch (e: Throwable) {
                    val msg = (e as? AssertionError)?.message
                    if (msg != null && (msg.contains("supported fps ranges cannot be null", true) || msg.contains("at least one stream configuration", true))) {
                        Log.w(TAG, "Skipping camera $id with invalid HAL metadata: ${e.message}")
                    } else if (e !is Exception) {
                        throw e
                    }
                    false
                }
            }
        // No external camera was found: up to maxRetries rescans are scheduled on cameraHandler
        // before giving up.
        if (id == null) {
            retryCount++
            if (retryCount <= maxRetries) {
                Log.i(TAG, "Camera2 未发现外部摄像头，${retryDelayMs}ms 后重试 ($retryCount/$maxRetries)")
                cameraHandler.postDelayed({ attemptOpenExternal() }, retryDelayMs)
            } else {
                Log.e(TAG, "Camera2 重试 $maxRetries 次仍未发现外部摄像头，标记 camera2Failed")
                camera2Failed = true
                availableState.value = false
            }
            return
        }
        Log.i(TAG, ">>> Found external camera: $id, opening...")
        // Opens without a generation token, so a retry already posted still opens after a release
        // has bumped sessionCounter.
        openCamera(id)
    }

    /** Opens the external (USB) camera on [surface] unless a newer request or a release came since [generation]. */
    fun openExternalCamera(generation: Long, surface: Surface) {
        // A stale generation means release or another request came after this one was issued, so
        // nothing is touched.
        if (generation != sessionCounter.get()) return
        preview = surface
        // Registers on cameraHandler on every accepted call. release unregisters it.
        cameraManager.registerAvailabilityCallback(availabilityCallback, cameraHandler)
        attemptOpenExternal()
    }

    /** Opens the built-in [camera] on [surface] unless a newer request or a release came since [generation]. */
    fun openBuiltInCamera(generation: Long, surface: Surface, camera: BuiltInCameraInfo) {
        if (generation != sessionCounter.get()) return
        preview = surface
        openCamera(camera.id)
    }

    /** Closes the session and device and opens the same built-in camera again on the same surface. */
    fun reconnect() {
        val target = camera ?: return
        val surface = preview ?: return
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        sessionState.value = null
        availableState.value = false
        // Bumping first and then posting means a release that bumps again before the post runs
        // makes the posted open drop. For example, reconnect takes 5, release makes it 6, and
        // openBuiltInCamera(5, …) returns.
        val generation = sessionCounter.incrementAndGet()
        cameraHandler.post { openBuiltInCamera(generation, surface, target) }
    }

    /** Stops the engine for good: recording, camera and its threads. */
    fun shutdown() = release()

    /** Opens [id] unless the engine was released since [token] was read from sessionCounter. */
    fun openCamera(token: Long, id: String) {
        if (token != sessionCounter.get()) return
        openCamera(id)
    }

    /**
     * While availableState is true, a second open is ignored, so opening another camera needs
     * stopPreview or release first.
     */
    @Throws(CameraAccessException::class)
    fun openCamera(id: String) {
        if (availableState.value) return
        try {
            openingFlow.value = true
            cameraManager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    openingFlow.value = false
                    cameraDevice = device
                    // The formats are probed before startPreview, so the session's fps range comes
                    // from the probed default and not from a stale value.
                    probeFormats(id)
                    // With no preview surface, the camera still counts as available but no capture
                    // session is started.
                    if (preview != null) {
                        startPreview()
                    } else {
                        availableState.value = true
                    }
                }
                // Closes the device and clears every session-facing flag. A later open is needed
                // to recover.
                override fun onDisconnected(device: CameraDevice) {
                    openingFlow.value = false
                    device.close()
                    cameraDevice = null
                    sessionState.value = null
                    availableState.value = false
                }
                override fun onError(device: CameraDevice, err: Int) {
                    Log.e(TAG, "Camera2 设备错误 id=$id err=$err")
                    errorFlag.value = "Camera2 error $err"
                    openingFlow.value = false
                    device.close()
                    cameraDevice = null
                    availableState.value = false
                }
            }, cameraHandler)
        } catch (e: SecurityException) {
            ErrorLog.report("Camera2 权限不足: ", e.message, "UvcCaptureManager")
            openingFlow.value = false
            camera2Failed = true
            availableState.value = false
        } catch (e: Throwable) {
            // Only CameraAccessException and RuntimeException are handled; other throwables such
            // as Errors propagate. The log label uses the access reason code, else the message,
            // else the class name.
            if (e !is CameraAccessException && e !is RuntimeException) throw e
            val reason = if (e is CameraAccessException) e.reason else null
            val label = reason?.let { "reason=$it" } ?: e.message ?: e.javaClass.simpleName
            Log.w(TAG, "Camera2 open failed ($label); falling back to AUSBC", e)
            openingFlow.value = false
            camera2Failed = true
            sessionState.value = null
            availableState.value = false
        }
    }

    /**
     * Uses the current resolution, or 1920x1080 if none is set yet, and holds at most 2
     * YUV_420_888 images. The old reader is closed first, and the new one takes effect only when
     * the next session includes it.
     */
    fun setupImageReader() {
        val size = resolutionState.value ?: Size(1920, 1080)
        imageReader?.close()
        imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2).also {
            it.setOnImageAvailableListener(SnapshotImageListener(this), snapshotHandler)
        }
    }

    /**
     * Needs a probed or configured resolution and no active recording; otherwise it returns
     * without changes.
     */
    override fun startRecording(outputFile: File) {
        val size = resolutionState.value ?: return
        val fps = fpsState.value
        if (recording) return

        this.outputFile = outputFile
        pausedTotalNanos = 0L

        try {
            val format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, size.width, size.height
            ).apply {
                // The bit rate is weight × width × height × fps, so 1920x1080 at 30 fps gives
                // weight × 62,208,000 bps.
                setInteger(
                    MediaFormat.KEY_BIT_RATE,
                    (quality.weight * size.width * size.height * fps).toInt()
                )
                setInteger(MediaFormat.KEY_FRAME_RATE, fps)
                // A key frame every 2 seconds. COLOR_FormatSurface means input comes from
                // createInputSurface, not from byte buffers.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            }
            val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder = enc
            // MediaCodec requires this order: configure, then createInputSurface, then start.
            enc.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = enc.createInputSurface()
            enc.start()
            // The muxer is created but not started here. stopRecording calls stop only once
            // muxerStarted has become true.
            muxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            encoding.set(true)
            stopRequested.set(false); eosReceived.set(false)
            recordStartNanos = System.nanoTime()
            recordingState.value = true
            pausedState.value = false
            // The drain task is posted before the recording session exists, so it is already
            // waiting when encoded output appears.
            encoderHandler.post(EncoderDrainTask(this, 0))
            createRecordingSession()
            Log.d(TAG, "录制已启动: ${outputFile.name}")
        } catch (e: Exception) {
            Log.e(TAG, "录制启动失败: ${e.message}")
            // Any failure while building the encoder, muxer or session releases what was made and
            // clears the recording flags.
            resetRecording()
        }
    }

    /**
     * Replaces the preview session with one that feeds the preview, the encoder input surface and
     * the ImageReader if present. TEMPLATE_RECORD is used without the AE fps range that the
     * preview session sets.
     */
    @Throws(CameraAccessException::class)
    fun createRecordingSession() {
        val device = cameraDevice ?: return
        val surface = preview ?: return
        val recSurface = inputSurface ?: return
        val surfaces = mutableListOf<Surface>(surface, recSurface)
        imageReader?.let { surfaces.add(it.surface) }
        val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
            addTarget(surface); addTarget(recSurface)
            imageReader?.let { addTarget(it.surface) }
        }
        device.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                captureSession = session
                sessionState.value = session
                try {
                    session.setRepeatingRequest(builder.build(), stateCallback, cameraHandler)
                } catch (e: CameraAccessException) {
                    Log.e(TAG, "setRepeatingRequest 失败: ${e.message}")
                    camera2Failed = true
                    availableState.value = false
                    return
                }
                // The device can close while configuration is pending, so availability is restored
                // only if it is still open.
                if (cameraDevice != null) {
                    availableState.value = true
                }
            }
            override fun onConfigureFailed(session: CameraCaptureSession) {
                Log.w(TAG, "录制会话配置失败")
                camera2Failed = true
                availableState.value = false
            }
            // Unlike the preview session, closing this session leaves captureSession as it is.
            override fun onClosed(session: CameraCaptureSession) {}
        }, cameraHandler)
    }

    /**
     * Only records the pause time and flag; the capture session and encoder keep running here.
     */
    override fun pauseRecording() {
        if (recording && !paused) {
            pauseStartNanos = System.nanoTime()
            pausedState.value = true
            Log.d(TAG, "录制已暂停")
        }
    }

    override fun resumeRecording() {
        if (recording && paused) {
            // For example, pausing at 10 s and resuming at 13 s adds 3_000_000_000 ns to
            // pausedTotalNanos.
            pausedTotalNanos += System.nanoTime() - pauseStartNanos
            pausedState.value = false
            Log.d(TAG, "录制已恢复，总暂停偏移: ${pausedTotalNanos / 1_000_000}ms")
        }
    }

    /**
     * The flags drop first, then end of stream is signalled and the latch is awaited for at most 2
     * s before the encoder, input surface and muxer are torn down in that order. outputFile is
     * returned on both the success and the failure path.
     */
    override fun stopRecording(): File? {
        if (!recording) return null
        recordingState.value = false
        pausedState.value = false
        try {
            val latch = CountDownLatch(1)
            stopLatch = latch
            stopRequested.set(true)
            // signalEndOfInputStream applies only to encoders fed through an input surface, which
            // is how startRecording configured this one.
            encoder?.signalEndOfInputStream()
            latch.await(2, TimeUnit.SECONDS)
            encoding.set(false)
            encoder?.stop(); encoder?.release(); encoder = null
            inputSurface?.release(); inputSurface = null
            // MediaMuxer.stop throws if the muxer was never started, hence the muxerStarted check.
            if (muxerStarted) muxer?.stop()
            muxer?.release(); muxer = null; muxerStarted = false; encoderTrackIndex = -1
            elapsedState.value = 0L
            pauseDurationState.value = 0L
            // Rebuilds a preview-only session, because the encoder surface in the old session has
            // just been released.
            startPreview()
            Log.d(TAG, "录制已停止: ${outputFile?.name}")
        } catch (e: Exception) {
            Log.e(TAG, "停止录制失败: ${e.message}")
            resetRecording()
        }
        return outputFile
    }

    /** Closes the preview session; the camera device stays open for startPreview. */
    override fun stopPreview() {
        captureSession?.close()
        captureSession = null
        sessionState.value = null
        availableState.value = false
    }

    /**
     * Used on the failure paths of startRecording and stopRecording. Release exceptions are
     * swallowed so every field still ends null and every recording flag false. The preview session
     * is not rebuilt here.
     */
    fun resetRecording() {
        try { encoding.set(false); encoder?.release(); muxer?.release() } catch (_: Exception) {}
        try { inputSurface?.release() } catch (_: Exception) {}
        encoder = null; muxer = null; inputSurface = null; muxerStarted = false
        encoderTrackIndex = -1; recordingState.value = false; pausedState.value = false
        elapsedState.value = 0L
        pauseDurationState.value = 0L
    }

    /**
     * The fps is clamped to at least 1, to the matched size's maxFps, or 60 for an unknown size,
     * and never above 60. For example, 3840x2160 at 120 with a matched maxFps of 30 becomes 30,
     * and fps 0 becomes 1.
     */
    override fun configureOutput(width: Int, height: Int, fps: Int) {
        if (recording) {
            Log.w(TAG, "录制中不允许切换格式")
            return
        }
        val match = formatsState.value.find { it.width == width && it.height == height }
        var finalFps = fps.coerceAtLeast(1)
        finalFps = min(finalFps, match?.maxFps ?: 60)
        finalFps = minOf(finalFps, 60)
        // The new size and fps are stored before setupImageReader and startPreview read them. The
        // old session is closed so the new one starts without it.
        sessionState.value = null
        resolutionState.value = Size(width, height)
        fpsState.value = finalFps
        setupImageReader()
        captureSession?.close()
        startPreview()
        Log.d(TAG, "格式已切换: ${width}x${height}@${finalFps} (requested=$fps)")
    }

    fun release() {
        // Bumping the generation first drops any open still queued on cameraHandler that carries
        // the old value.
        sessionCounter.incrementAndGet()
        // An active recording is finalized before the camera and its session are closed.
        if (recording) stopRecording()
        try { cameraManager.unregisterAvailabilityCallback(availabilityCallback) } catch (_: Exception) {}
        captureSession?.close()
        cameraDevice?.close()
        imageReader?.close()
        // snapshotThread 退出：先 quitSafely 再 join，确保正在执行的 onImageAvailable
        // 回调完成后再回收 bitmap。
        snapshotThread.quitSafely()
        try { snapshotThread.join(500) } catch (_: InterruptedException) {}
        synchronized(frameLock) {
            latestFrame?.recycle()
            latestFrame = null
        }
        // These threads finish queued messages and stop, so later posts to cameraHandler or
        // encoderHandler are dropped.
        cameraThread.quitSafely()
        encoderThread.quitSafely()
        captureSession = null; cameraDevice = null
        // Every public availability flag ends false and every surface reference null, so the
        // engine reports itself as fully closed.
        sessionState.value = null; previewSize = null; availableState.value = false
        preview = null; imageReader = null
    }

    companion object {
        private const val TAG = "UvcCaptureManager"
    }
}
