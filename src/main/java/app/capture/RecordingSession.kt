/*
 * Drives a USB (UVC) camera through the AUSBC client. It discovers attached devices and asks for
 * permission, opens the camera onto a TextureView, and reopens it by closing the camera session
 * and USB connection and then discovering the device again. Recording runs an AVC video encoder
 * and, when possible, an AAC audio encoder, both feeding one MP4 muxer. The muxer starts only once
 * every expected track is added, and muxerLock serializes track setup, start and writes across the
 * encoder threads. State is kept in MutableStateFlows exposed read-only through the CameraSource
 * properties, and main-looper Runnables handle delayed discovery, open retries and the duration
 * ticker.
 */
package app.capture

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.core.content.ContextCompat
import app.frames.FramePool
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brariria.capturestudio.capture.FormatInfo
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.render.env.RotateType
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import com.jiangdg.usb.USBMonitor
import com.jiangdg.uvc.UVCCamera
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * UVC camera engine backed by the AUSBC/libuvc stack. Previews on a
 * TextureView and records with MediaCodec/MediaMuxer.
 */
class RecordingSession(context: Application) : CameraSource {
    /**
     * Application context used for the USB and audio system services, the microphone permission
     * check and the AUSBC client wrapper.
     */
    val appContext = context

    // -- Engine state --
    val _isPreviewing = MutableStateFlow(false)
    /**
     * Set true only after the encoder and muxer exist in startRecording. It is cleared by
     * stopRecording, handleMuxerFailure and the start-failure path, and it mirrors recordingActive
     * for observers.
     */
    val _isRecordingFlow = MutableStateFlow(false)
    /**
     * Pause flag, exposed as cameraState. Set by pauseRecording and cleared by resumeRecording,
     * stopRecording and handleMuxerFailure.
     */
    val _isPaused = MutableStateFlow(false)
    /**
     * startRecording reads this for the encoder dimensions and falls back to 1920x1080 when it is
     * null.
     */
    val _previewSize = MutableStateFlow<Size?>(null)
    /**
     * Requested preview rate, written by configure and queryFormats and exposed as status.
     */
    val _fps = MutableStateFlow(0)
    /**
     * startRecording reads this as the recording rate; values outside 10..60, including the
     * initial 0, fall back to 30.
     */
    val _frameRate = MutableStateFlow(0f)
    val _measuredFormat = MutableStateFlow<Any?>(null)
    val _formats = MutableStateFlow<List<FormatInfo>>(emptyList())
    /**
     * Recording milliseconds excluding pauses, refreshed by tickTask and reset to 0 by
     * resetRecordingTimers.
     */
    val _recordingDuration = MutableStateFlow(0L)
    val _elapsedDuration = MutableStateFlow(0L)

    /**
     * Open guard. openCameraWithView claims it with compareAndSet, and it stays set after a
     * successful open call, which also makes discovery skip. Reinitialize, release and the
     * failed-open paths clear it.
     */
    val opening = AtomicBoolean(false)
    /**
     * Authoritative recording flag shared across threads. stopRecording uses getAndSet so only one
     * caller performs the stop, and tickTask stops rescheduling once it is false.
     */
    val recordingActive = AtomicBoolean(false)

    // -- AUSBC client + camera --
    var multiCameraClient: MultiCameraClient? = null
    /**
     * Current camera. Reinitialize and release clear it, and applyImageAdjustment, applyDefaultBcs
     * and openRetryTask do nothing while it is null.
     */
    var camera: CameraUVC? = null
    /**
     * USB connection handle, closed by reinitialize and release separately from the camera
     * session.
     */
    var usbBlock: USBMonitor.UsbControlBlock? = null

    // -- Recording (MediaCodec / MediaMuxer) --
    var videoEncoder: MediaCodec? = null
    var muxer: MediaMuxer? = null
    var audioRecord: AudioRecord? = null
    var audioEncoder: MediaCodec? = null
    var audioThread: Thread? = null
    /**
     * A value of -1 in either index means that track has not been added to the muxer yet.
     */
    var audioTrackIndex = -1
    var videoTrackIndex = -1
    /**
     * startMuxerIfReady checks these flags. While hasAudio is true, the muxer only starts once
     * audioTrackReady is true as well.
     */
    @Volatile var audioTrackReady = false
    var videoTrackReady = false
    /**
     * Set only inside startMuxerIfReady; drainVideoEncoder drops encoded samples until it becomes
     * true.
     */
    @Volatile var muxerStarted = false
    /**
     * Becomes true only after the AAC encoder has started, and then startMuxerIfReady also waits
     * for the audio track.
     */
    @Volatile var hasAudio = false
    /**
     * Guards addTrack, muxer start and writeSampleData, because both the video and audio encoder
     * threads receive the same muxer.
     */
    val muxerLock = Any()
    /**
     * While this thread is alive, a new startRecording is refused; stopRecording joins it.
     */
    var videoThread: Thread? = null

    val frameCounter = AtomicInteger(0)
    val dropCounter = AtomicInteger(0)

    /**
     * rawPreview is passed to each CameraRequest as the raw preview data setting. rawActive is
     * reset to false on every open, and configure rebuilds a same-size request only while both are
     * true.
     */
    @Volatile var rawPreview = false
    @Volatile var rawActive = false
    @Volatile var surfaceAvailable = false

    @Volatile var lastFrameNanos: Long = 0L
    /**
     * View the camera renders to. captureFrame and copyPreviewFrame read from it, and
     * openRetryTask needs it to be non-null.
     */
    var textureView: AspectRatioTextureView? = null

    /** Native UVC frame descriptors matching the requested size; null when unavailable. */
    @Volatile var descriptorRates: String? = null

    // -- Observable state --

    override val previewState: StateFlow<Boolean> = _isPreviewing.asStateFlow()

    override val surfaceState: StateFlow<Size?> = _previewSize.asStateFlow()
    /**
     * Exposes the pause flag, not an open or connected state.
     */
    override val cameraState: StateFlow<Boolean> = _isPaused.asStateFlow()
    override val isRecording: StateFlow<Boolean> = _isRecordingFlow.asStateFlow()

    /** Preview frame rate requested from AUSBC. */
    override val status: StateFlow<Int> = _fps.asStateFlow()

    /**
     * Fixed label that does not depend on outputFile.
     */
    override val fileName: String
        get() = "UVC (libuvc)"

    /** Preview dimensions sent to AUSBC/libuvc. */
    var previewWidth = 1920
    /**
     * Together with previewWidth, this sets the size in each CameraRequest, filters
     * findDescriptorRates and is published by queryFormats.
     */
    var previewHeight = 1080

    /** Preview frame rate requested from AUSBC; libuvc may negotiate a supported rate. */
    var previewFps = 60

    /** Recording output file of the current or last session. */
    override var outputFile: File? = null

    /** Encoder input surface. */
    override var surface: Surface? = null

    val framePool = FramePool(4)

    /** Preview frame rate; also used as the recording frame rate when within 10..60. */
    override val frameRate: StateFlow<Float> = _frameRate.asStateFlow()

    override val measuredFormat: StateFlow<Any?> = _measuredFormat.asStateFlow()

    /** Preview modes reported by AUSBC. */
    override val formats: StateFlow<List<FormatInfo>> = _formats.asStateFlow()

    /** Recording duration in ms. */
    override val recordingDuration: StateFlow<Long> = _recordingDuration.asStateFlow()

    /**
     * Initialized when the engine is constructed; nothing in this class reassigns it.
     */
    @Volatile override var startNanos: Long = System.nanoTime()

    override val elapsedDuration: StateFlow<Long> = _elapsedDuration.asStateFlow()

    /**
     * Fixed at MEDIUM. startRecording multiplies its bitsPerPixel by width, height and fps to get
     * the bitrate.
     */
    val bitrateLevel: LoadLevel = LoadLevel.MEDIUM

    val previewCallback = PreviewFrameCallback(this)

    /**
     * Owns retryTask, openRetryTask and tickTask, so removeCallbacks on it cancels those. The
     * posts in initClient and reinitialize go through separate main-looper Handlers, which these
     * removals do not cancel.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /** Scheduled reinitialize attempt. */
    val retryTask = Runnable { reinitialize() }

    // Open attempt tracking; invalidateAttempt() bumps the generation.
    var attemptGeneration = 0
    /**
     * Generation that a posted openRetryTask belongs to. invalidateAttempt resets it to -1, so no
     * pending task matches afterwards.
     */
    var scheduledAttemptGeneration = -1

    /** Pending camera open attempt; skipped once its generation has been invalidated. */
    val openRetryTask = Runnable {
        // Returns early if the attempt was invalidated after scheduling. For example, if
        // attemptGeneration is now 3 and this field is -1, the open is skipped.
        if (scheduledAttemptGeneration != attemptGeneration) return@Runnable
        // Both references are read when the task runs, so after reinitialize or release has
        // cleared camera the task does nothing.
        val cam = camera
        val view = textureView
        if (cam != null && view != null) {
            openCameraWithView(cam, view)
        }
    }

    // Recording wall-clock anchors (ms).
    var recordingStartMillis = 0L
    /**
     * pauseStartMillis is non-zero only during a pause, and pausedTotalMillis sums the completed
     * pauses.
     */
    var pauseStartMillis = 0L
    var pausedTotalMillis = 0L

    /** Updates the recording duration every 500 ms while recording. */
    val tickTask: Runnable = object : Runnable {
        override fun run() {
            // Ends the ticker chain once recording stops, even if no removeCallbacks cancelled it.
            if (!recordingActive.get()) return
            val now = System.currentTimeMillis()
            // Example: recording started at 0, earlier pauses total 4000 ms, and it has been
            // paused since 9000 with now at 10000. The duration is 10000 - 0 - 4000 - 1000 = 5000
            // ms.
            val currentPause = if (pauseStartMillis > 0L) now - pauseStartMillis else 0L
            _recordingDuration.value = now - recordingStartMillis - pausedTotalMillis - currentPause
            // The task reposts itself, so the single post from startRecording keeps it running
            // every 500 ms.
            mainHandler.postDelayed(this, 500L)
        }
    }

    override fun configure(width: Int, height: Int, fps: Int) {
        // The rate is clamped before comparing with the current target; for example, 120 becomes
        // 60 and 5 becomes 10.
        val clamped = fps.coerceIn(10, 60)
        val prevW = previewWidth
        val prevH = previewHeight
        val prevFps = previewFps

        // A repeated identical request normally does nothing, which avoids tearing down a working
        // USB connection.
        if (prevW == width && prevH == height && prevFps == clamped) {
            // Identical target already applied; rebuild once only while raw preview is active.
            if (rawPreview && rawActive) {
                Log.i(TAG, "applyFormat: same resolution, rebuilding once to enable raw ACT")
                reinitialize()
                return
            }
            Log.i(TAG, "applyFormat: same request ${width}x${height}@$clamped, skip")
            return
        }
        Log.i(TAG, "applyFormat: ${prevW}x${prevH}@$prevFps → ${width}x${height}@$clamped — reinitialize USB")
        previewWidth = width
        previewHeight = height
        previewFps = clamped
        // The measured format described the old mode, so it is cleared.
        _measuredFormat.value = null
        _previewSize.value = Size(width, height)
        _fps.value = clamped
        // Without an open camera, the new values are only stored; the next openCameraWithView and
        // queryFormats pick them up.
        if (camera != null) {
            reinitialize()
        }
    }

    // ── Connectivity (AUSBC device management) ──────────────────────────────────

    /** Initialize AUSBC client and register for USB device events. */
    fun initClient() {
        // Returns early when a client already exists, so repeated calls do not register twice.
        if (multiCameraClient != null) return
        Log.i(TAG, "Initializing AUSBC MultiCameraClient...")
        multiCameraClient = MultiCameraClient(CameraContextWrapper(appContext), DeviceConnectCallback(this))
        multiCameraClient!!.register()
        Log.i(TAG, "AUSBC registered, waiting for USB devices...")

        // Check if a device was already connected before we registered
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs 500 ms after registering to catch a device attached before registration. It is
            // skipped while a camera is opening or open, and after release has cleared the client.
            if (multiCameraClient != null && !opening.get()) {
                discoverDevices()
            }
        }, 500L)
    }

    /** Scan USB devices and request permission for each. */
    fun discoverDevices() {
        // Skips while an open is in progress or done, so permission requests are not reissued for
        // a camera in use.
        if (opening.get()) {
            Log.i(TAG, "forceDiscoverDevices: camera already opened, skipping")
            return
        }
        val client = multiCameraClient
        if (client == null) {
            Log.w(TAG, "forceDiscoverDevices: multiCameraClient is null")
            return
        }

        val usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceList = usbManager.deviceList
        Log.i(TAG, "forceDiscoverDevices: found ${deviceList.size} USB device(s)")

        // Requests permission for every attached USB device, not only cameras. A failure on one
        // device is logged and the loop moves on.
        for (device in deviceList.values) {
            Log.i(TAG, "forceDiscoverDevices: requesting ${device.deviceName} vid=${device.vendorId} pid=${device.productId}")
            try {
                client.requestPermission(device)
            } catch (e: Exception) {
                Log.w(TAG, "forceDiscoverDevices: requestPermission failed: ${e.message}")
            }
        }
    }

    // ── Camera control ──────────────────────────────────────────────────────────

    /** Drop any pending open attempt and start a new attempt generation. */
    fun invalidateAttempt(reason: String) {
        // The queued task is removed, and scheduledAttemptGeneration is reset to -1 while the
        // generation advances (for example, 2 becomes 3), so no earlier attempt can open the
        // camera.
        mainHandler.removeCallbacks(openRetryTask)
        val generation = ++attemptGeneration
        scheduledAttemptGeneration = -1
        Log.d(TAG, "[4K] attempt invalidated: $reason generation=$generation")
    }

    /** Open camera with the provided TextureView for preview. */
    fun openCameraWithView(cam: CameraUVC, view: AspectRatioTextureView) {
        // compareAndSet acts as a one-shot lock. Only one caller proceeds until opening is cleared
        // by a bail-out, the surface race below, reinitialize or release.
        if (!opening.compareAndSet(false, true)) {
            Log.i(TAG, "openCameraWithView: already opening/opened, skip")
            return
        }
        // AUSBC needs a live SurfaceTexture; without one the lock is released and nothing is
        // opened.
        if (view.isAvailable && view.surfaceTexture != null) {
            Log.i(TAG, "Opening UVC camera with TextureView... (surface available=${view.isAvailable}, size=${view.width}x${view.height}, desired=${previewWidth}x${previewHeight}@$previewFps)")
            val request = CameraRequest.Builder()
                .setPreviewWidth(previewWidth)
                .setPreviewHeight(previewHeight)
                .setRawPreviewData(rawPreview)
                .setRenderMode(CameraRequest.RenderMode.OPENGL)
                .setDefaultRotateType(RotateType.ANGLE_0)
                .setAudioSource(CameraRequest.AudioSource.NONE)
                .create()
            // Cleared before each open, and nothing in this method sets it back to true; configure
            // reads it for the same-size rebuild.
            rawActive = false
            Log.i(TAG, "CameraRequest: ${previewWidth}x${previewHeight}, requestedFps=$previewFps (AUSBC negotiates 10..60), RenderMode=OPENGL, AudioSource=NONE")
            // A fresh state callback is attached on every open, before openCamera, so state
            // changes from this open reach it.
            cam.setCameraStateCallBack(CameraStateCallback(this))
            try {
                cam.openCamera(view, request)
            } catch (e: IllegalArgumentException) {
                // Only the AUSBC error about a null surfaceTexture is treated as a surface race;
                // any other IllegalArgumentException is rethrown.
                val message = e.message
                if (message == null || !message.contains("surfaceTexture must not be null", ignoreCase = true)) {
                    throw e
                }
                Log.w(TAG, "AUSBC open raced a destroyed SurfaceTexture; waiting for a fresh view")
                // Releasing the lock lets a later call with a fresh view open the camera.
                opening.set(false)
                _isPreviewing.value = false
            }
            return
        }
        Log.w(TAG, "★ openCameraWithView bail: surfaceTexture not ready (isAvailable=${view.isAvailable}, st=${view.surfaceTexture != null}). Releasing lock — onSurfaceTextureAvailable listener will retry.")
        opening.set(false)
    }

    // ── Reinitialize (simulate unplug) ──────────────────────────────────────

    /**
     * Simulate a physical unplug-replug: close the camera session AND
     * release the USB connection, then re-discover the device via AUSBC.
     */
    fun reinitialize() {
        Log.i(TAG, "reinitialize: close camera + release USB connection (simulate unplug)")

        // Pending retries are cancelled first so they cannot reopen the camera during teardown.
        mainHandler.removeCallbacks(retryTask)
        mainHandler.removeCallbacks(openRetryTask)

        _isPreviewing.value = false

        // The references are captured and nulled before closing, so openRetryTask and the image
        // controls see no camera while the close runs.
        val cam = camera
        val ctrlBlock = usbBlock
        camera = null
        usbBlock = null
        opening.set(false)

        // 1. Close AUSBC camera session
        if (cam != null) {
            try {
                // Errors are only logged, so the USB release and rediscovery still happen.
                cam.closeCamera()
            } catch (e: Exception) {
                Log.w(TAG, "reinitialize: closeCamera exception: ${e.message}")
            }
        }

        // 2. Release the USB connection (not just the camera session)
        if (ctrlBlock != null) {
            try {
                ctrlBlock.close()
                Log.i(TAG, "reinitialize: UsbControlBlock closed (USB connection released)")
            } catch (e: Exception) {
                Log.w(TAG, "reinitialize: ctrlBlock.close() exception: ${e.message}")
            }
        }

        // 3. Re-discover after a delay so the USB release can finish.
        Handler(Looper.getMainLooper()).postDelayed({
            // After the 1000 ms delay, discovery requests permission again, which is how the
            // device comes back. It returns early if release has cleared the client.
            discoverDevices()
        }, 1000L)
    }

    // ── Advanced camera image controls ────────────────────────────────────

    /** Map 0..1 style UI values onto UVC brightness/contrast/saturation units. */
    fun applyImageAdjustment(brightness: Float, contrast: Float, saturation: Float) {
        val cam = camera
        if (cam == null) {
            Log.w(TAG, "applyImageAdjustment: camera is null (not connected)")
            return
        }
        // One try covers all three setters, so if one throws, the later ones are not applied.
        try {
            // Examples: brightness 0.25 gives 64 and 0.5 gives 128. Brightness 1.0 gives 256,
            // clamped to 128, and -1.0 gives -256, clamped to -128.
            val uvcBrightness = (brightness * 256).toInt().coerceIn(-128, 128)
            cam.setBrightness(uvcBrightness)
            // Contrast 0.5 maps to 0, 1.0 to (0.5 / 1.5) * 128 = 42, and 2.0 to 128. Anything
            // below 0.5 clamps to 0.
            val uvcContrast = (((contrast - 0.5f) / 1.5f) * 128).toInt().coerceIn(0, 128)
            cam.setContrast(uvcContrast)
            // Saturation 1.0 maps to 100, and values of 2.0 or more clamp to 200.
            val uvcSaturation = (saturation * 100).toInt().coerceIn(0, 200)
            cam.setSaturation(uvcSaturation)
            Log.i(TAG, "★ BCS adjustment: brightness=$brightness→$uvcBrightness, contrast=$contrast→$uvcContrast, saturation=$saturation→$uvcSaturation")
        } catch (e: Exception) {
            Log.w(TAG, "applyImageAdjustment failed (device may not support UVC PU controls): ${e.message}", e)
        }
    }

    /**
     * Apply neutral UVC processing-unit defaults.
     */
    fun applyDefaultBcs() {
        val cam = camera ?: return
        try {
            Log.i(TAG, "★ applyDefaultBcs: setting neutral defaults (brightness=0, contrast=42, saturation=100)")
            // These match what applyImageAdjustment produces for brightness 0, contrast 1.0 and
            // saturation 1.0.
            cam.setBrightness(0)
            cam.setContrast(42)
            cam.setSaturation(100)
            Log.i(TAG, "★ applyDefaultBcs: done")
        } catch (e: Exception) {
            Log.w(TAG, "applyDefaultBcs failed: ${e.message}")
        }
    }

    // ── Frame capture ──────────────────────────────────────────────────────────

    /** Snapshot of the current preview, or null when unavailable. */
    override fun captureFrame(): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // TextureView.getBitmap() returns null when the view has no surface, and a null view
            // also yields null.
            bitmap = textureView?.bitmap
        } catch (e: Exception) {
            Log.w(TAG, "captureFrame failed: ${e.message}")
        }
        return bitmap
    }

    /**
     * Copy the most recent preview frame onto [target].
     */
    override fun copyPreviewFrame(target: Bitmap): Boolean {
        var copied = false
        try {
            // getBitmap(target) draws into the caller's bitmap at that bitmap's size and returns
            // it, so a non-null result means the copy succeeded.
            if (textureView?.getBitmap(target) != null) {
                copied = true
            }
        } catch (e: Exception) {
            Log.w(TAG, "copyPreviewFrame failed: ${e.message}")
        }
        return copied
    }

    // ── Recording with MediaCodec/MediaMuxer ───────────────────────────────────

    override fun startRecording(outputFile: File) {
        // Start is refused while recording is active or while the previous encoder thread is still
        // alive.
        if (!recordingActive.get()) {
            val thread = videoThread
            if (thread == null || !thread.isAlive) {
                this.outputFile = outputFile
                val width = _previewSize.value?.width ?: 1920
                val height = _previewSize.value?.height ?: 1080
                Log.i(TAG, "startRecording (MediaCodec): ${outputFile.absolutePath}, ${width}x$height")
                try {
                    var fps = _frameRate.value.toInt()
                    // Keeps the configured encoder rate within 10..60; the initial 0 becomes 30.
                    if (fps < 10 || fps > 60) {
                        fps = 30
                    }
                    // Example: 1920x1080 at 30 fps gives 62,208,000 times bitsPerPixel. The result
                    // is clamped to 2..20 Mbps, so anything above about 0.32 bits per pixel at
                    // that size hits the 20 Mbps cap.
                    val bitrate = (bitrateLevel.bitsPerPixel * width * height * fps).toInt().coerceIn(2000000, 20000000)
                    Log.i(TAG, "Recording: ${width}x$height@${fps}fps, bitrate=${bitrate / 1000000}Mbps (level=$bitrateLevel)")
                    FileLogger.info(TAG, "Recording start: ${width}x$height@${fps}fps AVC ${bitrate / 1000000}Mbps")
                    val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                        setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
                        setInteger(MediaFormat.KEY_FRAME_RATE, fps)
                        // Requests a keyframe every 2 seconds.
                        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                        // Semi-planar YUV input, the interleaved layout that bitmapToYuv produces.
                        setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    }
                    val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    codec.start()
                    videoEncoder = codec
                    // The muxer opens outputFile here, but startMuxerIfReady starts it later, once
                    // the tracks are added.
                    val newMuxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                    muxer = newMuxer
                    _isRecordingFlow.value = true
                    recordingActive.set(true)
                    // Track state is reset before either encoder thread exists, so flags left from
                    // an earlier session cannot start the new muxer early.
                    audioTrackIndex = -1
                    videoTrackIndex = -1
                    muxerStarted = false
                    // Cleared here, then set by startAudioRecording before the video thread
                    // starts, so the muxer knows whether to wait for audio.
                    hasAudio = false
                    videoTrackReady = false
                    audioTrackReady = false
                    recordingStartMillis = System.currentTimeMillis()
                    pausedTotalMillis = 0L
                    pauseStartMillis = 0L
                    mainHandler.postDelayed(tickTask, 500L)
                    // Audio starts before the video thread. Its failures are caught inside and
                    // leave hasAudio false, so recording continues video-only.
                    startAudioRecording(newMuxer)
                    val encoderThread = Thread(VideoEncoderThread(this, codec, newMuxer, width, height), "UvcEncoder")
                    encoderThread.start()
                    videoThread = encoderThread
                } catch (e: Exception) {
                    Log.e(TAG, "startRecording failed: ${e.message}", e)
                    FileLogger.error(TAG, "Recording start failed: ${e.javaClass.simpleName}: ${e.message}")
                    try { FirebaseCrashlytics.getInstance().recordException(e) } catch (_: Throwable) {}
                    try { FirebaseCrashlytics.getInstance().log("UVC startRecording failed: ${e.message}") } catch (_: Throwable) {}
                    // The failure path undoes the start: it clears the flag, stops audio, stops
                    // and releases the encoder and muxer while ignoring errors, and resets the
                    // flows and timers.
                    recordingActive.set(false)
                    stopAudioRecording()
                    try { videoEncoder?.stop() } catch (_: Exception) {}
                    try { videoEncoder?.release() } catch (_: Exception) {}
                    try { muxer?.stop() } catch (_: Exception) {}
                    try { muxer?.release() } catch (_: Exception) {}
                    videoEncoder = null
                    muxer = null
                    videoThread = null
                    _isRecordingFlow.value = false
                    resetRecordingTimers()
                }
                return
            }
        }
        // Reached when either guard above refuses the start.
        Log.w(TAG, "startRecording: recording or previous encoder cleanup is still active, ignoring")
    }

    override fun stopRecording() {
        // getAndSet(false) checks and clears in one step, so a second concurrent call returns
        // here.
        if (!recordingActive.getAndSet(false)) {
            Log.w(TAG, "stopRecording: not recording")
            return
        }
        Log.i(TAG, "stopRecording (MediaCodec)")
        FileLogger.info(TAG, "Recording stop requested")
        // Blocks the calling thread until the video encoder thread has finished.
        videoThread?.join()
        videoThread = null
        videoEncoder = null
        muxer = null
        _isRecordingFlow.value = false
        _isPaused.value = false
        resetRecordingTimers()
    }

    override fun pauseRecording() {
        // Records when the pause began for tickTask and resumeRecording; a second call overwrites
        // that start time.
        _isPaused.value = true
        pauseStartMillis = System.currentTimeMillis()
        Log.i(TAG, "★ Recording paused")
    }

    override fun resumeRecording() {
        // Folds the finished pause into the total; for example, pausing at 10,000 and resuming at
        // 13,000 adds 3000 ms. Without a pending pause, only the flag is cleared.
        if (pauseStartMillis > 0L) {
            pausedTotalMillis += System.currentTimeMillis() - pauseStartMillis
            pauseStartMillis = 0L
        }
        _isPaused.value = false
        Log.i(TAG, "★ Recording resumed (totalPaused=${pausedTotalMillis}ms)")
    }

    /** Start audio recording, preferring a USB microphone when one is present. */
    fun startAudioRecording(muxer: MediaMuxer) {
        // Without microphone permission, hasAudio stays false and the muxer starts on video alone.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "No RECORD_AUDIO permission, recording without audio")
            return
        }

        val sampleRate = 48000
        val channelConfig = AudioFormat.CHANNEL_IN_STEREO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // A non-positive result means the configuration is unsupported or the query failed.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        if (bufferSize <= 0) {
            Log.w(TAG, "AudioRecord.getMinBufferSize failed: $bufferSize, recording without audio")
            return
        }

        try {
            // The capture buffer is twice the minimum size, and the same value is the encoder's
            // maximum input size below.
            val record = AudioRecord.Builder()
                .setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelConfig)
                        .setEncoding(audioFormat)
                        .build()
                )
                .setBufferSizeInBytes(bufferSize * 2)
                .build()
            audioRecord = record

            // Route audio capture to the USB microphone if one is present.
            val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The first input of type USB device or USB headset is chosen; otherwise the default
            // input is used.
            val usbAudioDevice = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
                .find { it.type == AudioDeviceInfo.TYPE_USB_DEVICE || it.type == AudioDeviceInfo.TYPE_USB_HEADSET }
            if (usbAudioDevice != null) {
                record.setPreferredDevice(usbAudioDevice)
                Log.i(TAG, "Audio recording routed to USB: ${usbAudioDevice.productName}")
            } else {
                Log.w(TAG, "No USB audio input for recording, using default")
            }

            // Checked after building: an uninitialized AudioRecord is released and audio is
            // skipped.
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                Log.w(TAG, "AudioRecord init failed, recording without audio")
                FileLogger.warn(TAG, "Recording audio unavailable: AudioRecord not initialized")
                record.release()
                audioRecord = null
                return
            }

            val audioFormatMedia = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 2
            ).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, 128000)
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize * 2)
            }

            // audioEncoder is assigned before configure, so the catch block can stop and release
            // it if configure or start throws.
            val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            audioEncoder = codec
            codec.configure(audioFormatMedia, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            // Set only after the encoder has started, so every earlier failure leaves the
            // recording video-only.
            hasAudio = true

            // Start audio reader thread
            audioThread = Thread(AudioEncoderThread(this, record, codec, muxer, bufferSize), "UvcAudioEncoder").apply {
                start()
            }

            Log.i(TAG, "Audio recording started (48kHz stereo AAC)")
            FileLogger.info(TAG, "Recording audio started: 48kHz stereo AAC")

        } catch (e: Exception) {
            Log.e(TAG, "startAudioRecording failed: ${e.message}", e)
            FileLogger.error(TAG, "Recording audio start failed: ${e.javaClass.simpleName}: ${e.message}")
            try { FirebaseCrashlytics.getInstance().log("UVC startAudioRecording failed: ${e.message}") } catch (_: Throwable) {}
            try { FirebaseCrashlytics.getInstance().recordException(e) } catch (_: Throwable) {}
            try { audioRecord?.release() } catch (_: Exception) {}
            try { audioEncoder?.stop() } catch (_: Exception) {}
            try { audioEncoder?.release() } catch (_: Exception) {}
            audioRecord = null
            audioEncoder = null
        }
    }

    /** Stop audio recording and wait for the audio thread. */
    fun stopAudioRecording() {
        // The recorder is stopped first, then the caller blocks in join until the audio thread
        // ends.
        try { audioRecord?.stop() } catch (_: Exception) {}
        audioThread?.join()
        audioThread = null
        audioRecord = null
        audioEncoder = null
        audioTrackIndex = -1
    }

    /** Start the muxer once the video track (and audio track, if any) is added. */
    fun startMuxerIfReady(muxer: MediaMuxer) {
        // Order of checks: never start twice, always require the video track, and require the
        // audio track only when hasAudio is true. MediaMuxer needs all tracks added before start.
        if (muxerStarted) return
        if (!videoTrackReady) return
        if (hasAudio && !audioTrackReady) return
        try {
            muxer.start()
            muxerStarted = true
            Log.i(TAG, "★ Muxer started (video=$videoTrackIndex, audio=$audioTrackIndex, hasAudio=$hasAudio)")
            FileLogger.info(TAG, "Muxer started: videoTrack=$videoTrackIndex audioTrack=$audioTrackIndex audio=$hasAudio")
        } catch (e: IllegalStateException) {
            // A start failure ends the recording through handleMuxerFailure instead of throwing
            // into the encoder thread.
            handleMuxerFailure("Muxer start failed", e)
        }
    }

    /** Stop the duration ticker and reset the recording duration and pause bookkeeping. */
    fun resetRecordingTimers() {
        // Removes any queued tick before zeroing, so the duration cannot be overwritten with a
        // non-zero value afterwards.
        mainHandler.removeCallbacks(tickTask)
        _recordingDuration.value = 0L
        pausedTotalMillis = 0L
        pauseStartMillis = 0L
    }

    /** Publish the preview sizes AUSBC reports for the opened camera. */
    fun queryFormats(cam: MultiCameraClient.ICamera) {
        try {
            val sizes = cam.getAllPreviewSizes()
            // Every AUSBC size is listed at 60 fps; no per-size rate is read here.
            val formatsList = sizes.map { size ->
                FormatInfo(size.width, size.height, 60)
            }
            descriptorRates = findDescriptorRates(cam)
            _formats.value = formatsList
            // Used only for the log line below.
            val best = formatsList.maxByOrNull { it.width * it.height }
            val dimensions = formatsList.map { "${it.width}x${it.height}" }
            Log.i(TAG, "queryFormats: AUSBC dimensions=$dimensions rateEvidence=unknown nativeRange=10..60 | descriptorRates=${descriptorRates ?: "unavailable"} | requested=${previewWidth}x${previewHeight}@$previewFps | device_max=${best?.width}x${best?.height}")

            // Publishes the requested size and rate, not the largest supported size.
            _previewSize.value = Size(previewWidth, previewHeight)
            _fps.value = previewFps
        } catch (e: Exception) {
            Log.w(TAG, "queryFormats failed: ${e.message}")
            try { FirebaseCrashlytics.getInstance().log("UVC queryFormats failed: ${e.message}") } catch (_: Throwable) {}
            try { FirebaseCrashlytics.getInstance().recordException(e) } catch (_: Throwable) {}
        }
    }

    /** Read the native UVC sizes matching the requested preview size via reflection. */
    fun findDescriptorRates(cam: MultiCameraClient.ICamera): String? {
        if (cam !is CameraUVC) return null
        return try {
            // Reads AUSBC's private mUvcCamera field by reflection. Any failure, including a
            // missing field, returns null.
            val field = CameraUVC::class.java.getDeclaredField("mUvcCamera")
            field.isAccessible = true
            val uvc = field.get(cam) as? UVCCamera ?: return null
            // Keeps only native entries whose size equals the requested preview size, joined with
            // ';'. An empty result becomes null.
            uvc.getSupportedSizeList(1)
                .filter { it.width == previewWidth && it.height == previewHeight }
                .joinToString(";") { it.toString() }
                .takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            Log.w(TAG, "Native UVC rate evidence unavailable: ${e.javaClass.simpleName}: ${e.message}")
            null
        }
    }

    // ── MediaCodec video encode drain ────────────────────────────────────────

    /**
     * Drain encoded output into the muxer. Adds the video track on the format
     * change, skips codec-config buffers, and keeps draining only at end of
     * stream. Returns the track index and whether the muxer has started.
     */
    fun drainVideoEncoder(encoder: MediaCodec, muxer: MediaMuxer, bufferInfo: MediaCodec.BufferInfo, videoTrackIdx: Int, endOfStream: Boolean): Pair<Int, Boolean> {
        var localTrackIdx = videoTrackIdx
        // At end of stream, each dequeue waits up to 10 ms; otherwise it waits 5 ms.
        val timeoutUs = if (endOfStream) 10000L else 5000L
        // In normal mode, one call handles at most one format change or one sample and then
        // breaks, while codec-config buffers loop again. In end-of-stream mode, it loops until a
        // buffer carries the EOS flag or dequeue returns another negative status.
        while (true) {
            val outputIndex = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs)
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added only once, under muxerLock, and startMuxerIfReady can start
                // the muxer inside the same lock.
                synchronized(muxerLock) {
                    if (!videoTrackReady) {
                        localTrackIdx = muxer.addTrack(encoder.outputFormat)
                        videoTrackIndex = localTrackIdx
                        videoTrackReady = true
                        Log.i(TAG, "Video format ready, trackIndex=$localTrackIdx")
                        startMuxerIfReady(muxer)
                    }
                }
            } else {
                // Any other negative status, such as INFO_TRY_AGAIN_LATER, ends this call, even at
                // end of stream.
                if (outputIndex < 0) break
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The muxer takes the codec config from the track format.
                    encoder.releaseOutputBuffer(outputIndex, false)
                    continue
                }
                val outputBuffer = encoder.getOutputBuffer(outputIndex)
                // Samples produced before the muxer starts or before the track exists are released
                // without being written.
                if (outputBuffer != null && muxerStarted && localTrackIdx >= 0) {
                    synchronized(muxerLock) {
                        try {
                            muxer.writeSampleData(localTrackIdx, outputBuffer, bufferInfo)
                        } catch (e: Exception) {
                            // Write errors are wrapped as IllegalStateException and end the
                            // recording through handleMuxerFailure.
                            handleMuxerFailure("Muxer write failed", e as? IllegalStateException ?: IllegalStateException(e))
                        }
                    }
                }
                encoder.releaseOutputBuffer(outputIndex, false)
                // The EOS buffer returns immediately after being written and released.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    return Pair(localTrackIdx, muxerStarted)
                }
                if (endOfStream) continue
            }
            // In normal mode, this is reached after one handled event and ends the call.
            if (!endOfStream) break
        }
        return Pair(localTrackIdx, muxerStarted)
    }

    /** Cleanly shut down a recording after a muxer failure. */
    fun handleMuxerFailure(reason: String, e: IllegalStateException) {
        Log.w(TAG, "$reason; stopping recording: ${e.message}", e)
        FileLogger.warn(TAG, "$reason: ${e.message}")
        try { FirebaseCrashlytics.getInstance().recordException(e) } catch (_: Throwable) {}
        try { FirebaseCrashlytics.getInstance().log("UVC recording failure: $reason: ${e.message}") } catch (_: Throwable) {}
        // After this, stopRecording returns early because recordingActive is already false.
        recordingActive.set(false)
        _isRecordingFlow.value = false
        _isPaused.value = false
        resetRecordingTimers()
    }

    /** Release camera. Safe to call multiple times. */
    fun release() {
        Log.i(TAG, "release")
        // Stops an active recording first, which joins the encoder thread on the calling thread.
        if (recordingActive.get()) stopRecording()
        mainHandler.removeCallbacks(retryTask)
        // Cancels any queued open attempt and moves to a new generation.
        invalidateAttempt("release")
        camera?.closeCamera()
        camera = null
        try { usbBlock?.close() } catch (_: Exception) {}
        usbBlock = null
        // Clearing multiCameraClient makes the delayed discoverDevices calls from initClient or
        // reinitialize return early.
        multiCameraClient?.unRegister()
        multiCameraClient?.destroy()
        multiCameraClient = null
        _isPreviewing.value = false
        opening.set(false)
    }

    companion object {
        private const val TAG = "UvcEngine"

        /**
         * Convert an ARGB bitmap to YUV420SP (NV12) byte array.
         *
         * NV12 layout: Y plane (w*h bytes) followed by interleaved UV plane (w*h/2 bytes).
         * Uses BT.601 coefficients for SD resolutions (h < 720) and
         * BT.709 for HD (h >= 720).
         */
        @JvmStatic
        fun bitmapToYuv(bitmap: Bitmap, w: Int, h: Int): ByteArray {
            // Scaling is skipped when the bitmap already has the target size, and a scaled copy is
            // recycled once its pixels are read.
            val scaled = if (bitmap.width == w && bitmap.height == h) {
                bitmap
            } else {
                Bitmap.createScaledBitmap(bitmap, w, h, true)
            }
            // UV data starts right after the w*h luma bytes. The array holds w*h*3/2 bytes, which
            // for even w and h fits the (w/2)*(h/2) U,V pairs.
            var uvIndex = w * h
            val pixels = IntArray(uvIndex)
            scaled.getPixels(pixels, 0, w, 0, 0, w, h)
            if (scaled !== bitmap) scaled.recycle()
            // HD is chosen by height alone; for example, 1280x720 uses the BT.709 set and 640x480
            // the BT.601 set.
            val isHd = h >= 720
            val yuv = ByteArray(w * h * 3 / 2)
            var yIndex = 0
            for (row in 0 until h) {
                for (col in 0 until w) {
                    val pixel = pixels[row * w + col]
                    val r = (pixel shr 16) and 0xFF
                    val g = (pixel shr 8) and 0xFF
                    val b = pixel and 0xFF
                    // Fixed-point math scaled by 256, with +128 for rounding. White (255,255,255)
                    // gives (220*255+128) shr 8 = 219, plus 16 = 235, and black gives 16, with
                    // either coefficient set.
                    val yVal = if (isHd) {
                        ((47 * r + 157 * g + 16 * b + 128) shr 8) + 16
                    } else {
                        ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                    }
                    yuv[yIndex++] = yVal.coerceIn(0, 255).toByte()
                    // Chroma comes only from the top-left pixel of each 2x2 block, written as U
                    // then V.
                    if (row % 2 == 0 && col % 2 == 0) {
                        val u: Int
                        val v: Int
                        if (isHd) {
                            // For white, HD gives U 127 and V 128, because shr floors -127 to -1.
                            // The SD set gives 128 for both.
                            u = ((-26 * r - 87 * g + 112 * b + 128) shr 8) + 128
                            v = ((112 * r - 102 * g - 10 * b + 128) shr 8) + 128
                        } else {
                            u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                            v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                        }
                        yuv[uvIndex] = u.coerceIn(0, 255).toByte()
                        yuv[uvIndex + 1] = v.coerceIn(0, 255).toByte()
                        uvIndex += 2
                    }
                }
            }
            return yuv
        }
    }
}
