/*
 * Bridges a USB audio input to an Android AudioTrack: configureTrack probes a sample rate and
 * channel layout and builds the track, start plays it and launches capture, and pause or
 * stopPlayback tear capture down while keeping or releasing the track. startCapture opens an
 * AudioRecord; when it fails, fallbackToNextSource moves through a chain of audio sources and then
 * channel modes, and each step calls startCapture again. A generation counter in
 * generationValidator is bumped on every start, pause and stop, so delayed retries, restart
 * waiters and in-flight setups can tell that they are stale and quit. trackLock guards the
 * published AudioRecord, the capture thread and device-callback registration, while startLock
 * serialises the chain of stop threads. configureTrack must run before start, because start
 * returns early when no track exists.
 */
package app.capture

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.AudioStopRunnable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import m4.M3_2

/**
 * AudioPassthrough — Android 音頻轉發器。
 *
 * USB 音頻擷取 + 播放的完整 pipeline。
 *
 * 三個核心功能：
 * 1. 音頻擷取：透過 AudioRecord 擷取 USB 音頻裝置的 PCM 資料
 * 2. 音頻播放：透過 AudioTrack 播放到 Android 端輸出
 * 3. Sample rate 偵測：先以立體聲依序嘗試 48000→96000→44100→32000Hz，全部失敗再以單聲道嘗試
 *
 * 關鍵設計：
 * - AudioRecord 和 AudioTrack 使用相同的 sample rate
 * - 依序嘗試 4 種 audio source：
 *   UNPROCESSED(9) → DEFAULT(0) → MIC(1) → VOICE_RECOGNITION(6)
 * - source 用盡後切換頻道模式：偵測到的聲道設定 → channelIndexMask 0x3 → 0xF（4ch + downmix）
 * - 最終 fallback：若全部組合失敗 → 重置 fallback 狀態並停止嘗試
 * - getDevices() 列出輸入裝置並記錄日誌，只路由到 USB 音頻裝置
 * - AudioTrack 使用 USAGE_MEDIA + CONTENT_TYPE_MUSIC
 * - Volume（0.0~1.0）同時設定 AudioTrack 與系統 STREAM_MUSIC 音量，透過 mutedState 切換靜音
 * - 播放緩衝區為最小緩衝區的 2 倍（PERFORMANCE）或 4 倍
 */
class AudioPassthrough(
    val context: Application
) {
    companion object {
        /**
         * Probe order for configureTrack: every rate is tried in stereo before any is tried in
         * mono, and the first rate accepted wins, so 48000 is preferred.
         */
        val SAMPLE_RATES = intArrayOf(48000, 96000, 44100, 32000)

        /**
         * Indexed by sourceIndex, so this order is the fallback order, and its four entries bound
         * each channel-mode phase of fallbackToNextSource.
         */
        val AUDIO_SOURCES = intArrayOf(
            MediaRecorder.AudioSource.UNPROCESSED,      // 原始 (9)
            MediaRecorder.AudioSource.DEFAULT,          // 預設 (0)
            MediaRecorder.AudioSource.MIC,              // 麥克風 (1)
            MediaRecorder.AudioSource.VOICE_RECOGNITION // 語音識別 (6)
        )

        /**
         * Supplies the label used in logs and passed to AudioCaptureRunnable; values outside the
         * four listed sources render as UNKNOWN with the raw number.
         */
        fun sourceName(src: Int): String = when (src) {
            MediaRecorder.AudioSource.DEFAULT -> "DEFAULT"
            MediaRecorder.AudioSource.MIC -> "MIC"
            MediaRecorder.AudioSource.VOICE_RECOGNITION -> "VOICE_RECOGNITION"
            MediaRecorder.AudioSource.UNPROCESSED -> "UNPROCESSED"
            else -> "UNKNOWN($src)"
        }
    }

    /**
     * Built by configureTrack and set back to null by stopPlayback; start refuses to run while it
     * is null, and the volume setters and pause skip the track then.
     */
    var audioTrack: AudioTrack? = null
    /**
     * The published AudioRecord; it is assigned only inside trackLock in startCapture and detached
     * by stopCapture, which hands it to a stop thread.
     */
    var audioRecord: AudioRecord? = null
    var captureThread: Thread? = null
    /**
     * Newest stop thread; startCapture defers opening a new AudioRecord while this thread is still
     * alive.
     */
    @Volatile var stopThread: Thread? = null
    /**
     * Set and cleared under startLock so that at most one restart-wait thread joins stopThread at
     * a time.
     */
    @Volatile var restartPending = false
    /**
     * True from publishing an AudioRecord until stopCapture; startCapture returns immediately
     * while it is set, so two captures cannot overlap.
     */
    @Volatile var captureActive = false
    /**
     * Generation of the published capture, or 0 when there is none; stopCapture compares a
     * non-null expected generation against it.
     */
    var captureGeneration = 0L
    val startLock = Object()
    val trackLock = Object()
    @Volatile var stopping = false
    val generationValidator = CaptureValidator()
    /**
     * Latest generation, read by the restart-wait thread so that its re-post starts capture for
     * whatever generation is current rather than the deferred one.
     */
    @Volatile var activeGeneration = 0L
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingRetry = AtomicReference<Runnable?>()
    /**
     * Reentrancy flag for startCapture; every exit after the flag is taken clears it, and a path
     * that kept it set would make later calls repost every 100ms.
     */
    val startInProgress = AtomicBoolean(false)
    /**
     * Register and unregister both check and set this flag under trackLock, so the callback is
     * never registered twice.
     */
    val deviceCallbackRegistered = AtomicBoolean(false)
    val deviceCallback = AudioDeviceCallbackAdapter(this, 0)
    /**
     * Probe results: sampleRate is shared by AudioRecord and AudioTrack, channelConfig is the
     * layout given to AudioRecord, and channelMask is the layout given to AudioTrack.
     */
    var sampleRate = 48000
    var channelConfig = AudioFormat.CHANNEL_IN_STEREO
    var channelMask = AudioFormat.CHANNEL_IN_STEREO
    var retryCount = 0

    val mutedState = MutableStateFlow(false)
    val mutedFlow: StateFlow<Boolean> = mutedState.asStateFlow()

    val volumeState = MutableStateFlow(1f)
    val volumeFlow: StateFlow<Float> = volumeState.asStateFlow()

    /** The power profile the track was last configured with. */
    val modeState = MutableStateFlow(PowerProfile.STANDARD)
    val mode: StateFlow<PowerProfile> = modeState.asStateFlow()
    /** Input level (0..1) of the captured audio. */
    var onLevelChanged: ((Float) -> Unit)? = null

    val rampProgress = MutableStateFlow(0f)
    val rampProgressFlow: StateFlow<Float> = rampProgress.asStateFlow()

    /**
     * Fade-in thread started by start; setMuted, setVolume and pause interrupt it and drop the
     * reference before applying their own volume.
     */
    @Volatile var volumeRampThread: Thread? = null

    val playingState = MutableStateFlow(false)

    val playingFlow: StateFlow<Boolean> = playingState.asStateFlow()

    @Volatile var playStep = 0
    var playTimestamp = 0L
    /**
     * Set by start and cleared by pause and stopPlayback; the publish step, fallbackToNextSource
     * and the restart waiter all check it before starting capture.
     */
    @Volatile var running = false

    /**
     * Passed to CaptureVerifier.selectAudioInputIndex to choose among USB inputs; ITE_USB_9339
     * additionally logs the chosen route.
     */
    @Volatile var deviceKind = CaptureModel.UNKNOWN
    /**
     * Position in the fallback chain; configureTrack resets it along with channelMode, but pause
     * and start keep both, so a restart resumes at the same combination.
     */
    var sourceIndex = 0
    var channelMode = 0 // 0=neutral, 1=stereo index, 2=4ch downmix
    var usingDownmix = false

    /**
     * 在每次狀態轉換前呼叫，使飛行中的 delayed retry、stale audio
     * callback、以及舊代的 AudioRecord 釋放回呼全部自行作廢。
     */
    fun invalidateGeneration() {
        // getAndSet takes the queued retry atomically, so it is removed from the handler at most
        // once.
        pendingRetry.getAndSet(null)?.let { mainHandler.removeCallbacks(it) }
        // Bumping the generation and zeroing the attempt counter under the validator's monitor
        // gives the next generation a fresh USB retry budget and makes old numbers mismatch
        // currentGeneration.
        val next = synchronized(generationValidator) {
            generationValidator.currentGeneration += 1
            generationValidator.currentAttempt = 0
            generationValidator.currentGeneration
        }
        activeGeneration = next
        // start registers the callback again after issuing a new generation, so it is live only
        // between start and the next pause or stop.
        synchronized(trackLock) {
            if (deviceCallbackRegistered.get()) {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.unregisterAudioDeviceCallback(deviceCallback)
                deviceCallbackRegistered.set(false)
            }
        }
    }

    /**
     * On any failure this returns with audioTrack still null, because stopPlayback cleared it
     * first, so start will refuse to run until a later call succeeds.
     */
    fun configureTrack(perf: PowerProfile) {
        stopPlayback()
        modeState.value = perf
        // Reset fallback state so a new stream gets the full fallback chain.
        sourceIndex = 0
        channelMode = 0
        usingDownmix = false

        var detectedRate: Int? = null
        var detectedConfig: Int? = null
        var detectedMask: Int? = null

        // A positive minimum buffer size counts as support; for example, a device that accepts
        // 44100 stereo but only 48000 mono gets 44100 stereo.
        for (rate in SAMPLE_RATES) {
            // 優先嘗試立體聲
            val stereoMin = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
            if (stereoMin > 0) {
                detectedRate = rate
                detectedConfig = AudioFormat.CHANNEL_IN_STEREO
                detectedMask = AudioFormat.CHANNEL_IN_STEREO
                Log.i("AudioPassthrough", "✓ Detected sample rate: ${rate}Hz stereo (bufSize=$stereoMin)")
                break
            }
        }
        if (detectedRate == null) {
            // 所有 sample rate 的立體聲都失敗，改試單聲道
            for (rate in SAMPLE_RATES) {
                val monoMin = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                if (monoMin > 0) {
                    detectedRate = rate
                    detectedConfig = AudioFormat.CHANNEL_IN_MONO
                    detectedMask = AudioFormat.CHANNEL_OUT_MONO
                    Log.w("AudioPassthrough", "✓ Detected sample rate: ${rate}Hz mono (stereo unavailable, bufSize=$monoMin)")
                    break
                }
            }
        }

        // When no rate is accepted in either pass, the track is still attempted at 48000 stereo,
        // and the AudioTrack buffer check below may then end the call.
        sampleRate = detectedRate ?: run {
            Log.e("AudioPassthrough", "All sample rates failed, falling back to 48000Hz stereo")
            48000
        }
        channelConfig = detectedConfig ?: AudioFormat.CHANNEL_IN_STEREO
        channelMask = detectedMask ?: AudioFormat.CHANNEL_IN_STEREO

        val minBufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channelMask,
            AudioFormat.ENCODING_PCM_16BIT
        )

        if (minBufferSize <= 0) {
            Log.e("AudioPassthrough", "AudioTrack.getMinBufferSize failed: $minBufferSize (rate=$sampleRate)")
            return
        }

        // Example: a 3840-byte minimum gives 7680 bytes for GAME and 15360 for STANDARD or
        // BATTERY; the smaller buffer goes with the low-latency mode below.
        val multiplier = when (perf) {
            PowerProfile.GAME -> 2
            PowerProfile.STANDARD -> 4
            PowerProfile.BATTERY -> 4
        }
        val bufferSize = minBufferSize * multiplier

        // A builder exception is logged and the function returns from inside the catch, so nothing
        // is assigned.
        audioTrack = try {
            AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
                .setAudioFormat(AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelMask)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build())
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setPerformanceMode(when (perf) {
                    PowerProfile.GAME -> AudioTrack.PERFORMANCE_MODE_LOW_LATENCY
                    PowerProfile.STANDARD -> AudioTrack.PERFORMANCE_MODE_NONE
                    PowerProfile.BATTERY -> AudioTrack.PERFORMANCE_MODE_POWER_SAVING
                })
                .build()
        } catch (e: Exception) {
            Log.e("AudioPassthrough", "AudioTrack creation failed: ${e.message}")
            return
        }
        Log.i("AudioPassthrough", "AudioTrack initialized | rate=$sampleRate | ch=${if (channelMask == AudioFormat.CHANNEL_IN_STEREO) "stereo" else "mono"} | mode=$perf | buffer=${bufferSize}B")
    }

    /**
     * 註冊 AudioDeviceCallback 監聽音頻裝置的插拔事件。
     * 回呼透過 mainHandler 在主執行緒上觸發。
     */
    fun registerDeviceCallback() {
        // The handler makes the adapter's events run on the main thread, the same thread that runs
        // the delayed retries and deferred restarts.
        synchronized(trackLock) {
            if (deviceCallbackRegistered.get()) return
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.registerAudioDeviceCallback(deviceCallback, mainHandler)
            deviceCallbackRegistered.set(true)
        }
    }

    /**
     * Full teardown used by configureTrack: it stops capture for any generation and stops and
     * releases the track, so start needs a fresh configureTrack afterwards.
     */
    fun stopPlayback() {
        synchronized(trackLock) {
            running = false
            // 使 pending retry 和舊 device callback 作廢；飛行中的舊 setup
            // 也會因 generation 不匹配而退出。
            invalidateGeneration()
            stopCapture(null)
            audioTrack?.let { track ->
                try {
                    // stop is tried only on an initialized track, and release still runs when stop
                    // throws; release errors are swallowed so that playingState is always cleared.
                    if (track.state == AudioTrack.STATE_INITIALIZED) track.stop()
                } catch (e: IllegalStateException) {
                    Log.w("AudioPassthrough", "AudioTrack stop failed (pointer dead): ${e.message}")
                }
                try {
                    track.release()
                } catch (_: Exception) { }
            }
            audioTrack = null
            playingState.value = false
        }
    }

    /**
     * Muting sets only the track to 0 and unmuting restores the stored volume; unlike setVolume,
     * the system stream volume is left alone.
     */
    fun setMuted(muted: Boolean) {
        mutedState.value = muted
        volumeRampThread?.interrupt()
        volumeRampThread = null
        audioTrack?.setVolume(if (muted) 0f else volumeState.value)
    }

    /**
     * Example: 0.5 with a stream maximum of 15 gives 7.5, which truncates to 7; the track gets 0.5
     * only when unmuted, but the system volume changes even while muted.
     */
    fun setVolume(value: Float) {
        val clamped = value.coerceIn(0f, 1f)
        volumeState.value = clamped
        volumeRampThread?.interrupt()
        volumeRampThread = null
        if (!mutedState.value) audioTrack?.setVolume(clamped)
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
            val maxVol = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
            val sysVol = (clamped * maxVol).toInt().coerceIn(0, maxVol)
            am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, sysVol, 0)
        } catch (e: Exception) {
            Log.w("AudioPassthrough", "Failed to set system volume: ${e.message}")
        }
    }

    /**
     * The lock section issues the generation, registers the device callback and starts the track
     * silently; capture and the fade start after the lock is released.
     */
    fun start() {
        val (generation, targetVol) = synchronized(trackLock) {
            val track = audioTrack ?: run {
                Log.e("AudioPassthrough", "start() called but audioTrack is null!")
                return
            }
            running = true
            stopping = false
            // A retry queued by an earlier generation is cancelled before the new number is
            // issued.
            pendingRetry.getAndSet(null)?.let { mainHandler.removeCallbacks(it) }
            val g = synchronized(generationValidator) {
                val next = generationValidator.currentGeneration + 1
                generationValidator.currentGeneration = next
                generationValidator.currentAttempt = 0
                next
            }
            activeGeneration = g
            registerDeviceCallback()
            playStep = 0
            playTimestamp = 0L
            val targetVol = if (mutedState.value) 0f else volumeState.value
            // The track starts at zero; the ramp below raises it to targetVol, and when muted or
            // at volume 0 no ramp is started.
            track.setVolume(0f)
            track.play()
            playingState.value = true
            Log.i("AudioPassthrough", "AudioTrack.play() called | state=${track.playState} | muted=${mutedState.value} | target=${volumeState.value} (fading in)")
            g to targetVol
        }
        // Capture gets the generation taken under the lock, so it abandons itself if pause or stop
        // runs before it publishes.
        startCapture(generation)
        if (targetVol > 0f) {
            volumeRampThread?.interrupt()
            // Daemon, so a running ramp does not keep the process alive.
            val rampThread = Thread(VolumeFadeRunnable(this, targetVol)).apply {
                isDaemon = true
                name = "AudioPassthrough-VolumeRamp"
            }
            volumeRampThread = rampThread
            rampThread.start()
        }
    }

    /**
     * Possible outcomes: return when capture is active or the generation is stale, repost after
     * 100ms if another call is mid-setup, defer until the previous stop thread ends, schedule a
     * USB retry, publish a capture thread, or move along the fallback chain.
     */
    fun startCapture(generation: Long) {
        if (captureActive) return
        if (!generationValidator.matches(generation)) return
        // Reentrancy guard：確保同一時間只有一次 startCapture 正在執行，
        // 忙碌時 100ms 後再試。
        if (!startInProgress.compareAndSet(false, true)) {
            mainHandler.postDelayed({
                startCapture(generation)
            }, 100)
            return
        }
        val prevStopThread = stopThread
        // A new AudioRecord is not opened while the previous one is still being stopped: a waiter
        // joins the stop thread and then, if still running, reposts startCapture with the current
        // generation.
        if (prevStopThread != null && prevStopThread.isAlive) {
            val scheduleRestart = synchronized(startLock) {
                if (restartPending) {
                    false
                } else {
                    restartPending = true
                    true
                }
            }
            if (scheduleRestart) {
                Log.i("AudioPassthrough", "Audio start deferred until native stop cleanup completes")
                Thread({
                    prevStopThread.join()
                    synchronized(startLock) {
                        restartPending = false
                    }
                    mainHandler.post { if (running) startCapture(activeGeneration) }
                }, "audio-passthrough-restart-wait").apply {
                    isDaemon = true
                    start()
                }
            }
            startInProgress.set(false)
            return
        }
        // If the check for RECORD_AUDIO does not return PERMISSION_GRANTED, capture is skipped
        // without any retry, while the track keeps playing.
        if (M3_2.a(context, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w("AudioPassthrough", "No RECORD_AUDIO permission, audio passthrough disabled")
            startInProgress.set(false)
            return
        }
        // Sized for the probed layout; channel modes 1 and 2 scale this value by bufferFactor
        // instead of recomputing it for the index mask.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT)
        if (bufferSize <= 0) {
            Log.e("AudioPassthrough", "AudioRecord.getMinBufferSize failed: $bufferSize (rate=$sampleRate)")
            startInProgress.set(false)
            return
        }

        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            Log.i("AudioPassthrough", "─── Audio input devices (${inputDevices.size}) ───")
            for (device in inputDevices) {
                Log.i("AudioPassthrough", "  type=${device.type} product=${device.productName} addr=${device.address} " +
                        "channels=${device.channelCounts.toList()} rates=${device.sampleRates.toList()}")
            }

            // 只看 USB 音頻輸入裝置；沒有 USB 裝置時不擷取。
            val usbDevices = inputDevices.filter {
                it.type == AudioDeviceInfo.TYPE_USB_DEVICE ||
                    it.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                    it.type == AudioDeviceInfo.TYPE_USB_ACCESSORY
            }
            if (usbDevices.isEmpty()) {
                // attempt indexes 0 to 2 of CaptureVerifier.usbRetryDelaysMs, so there are at most
                // three timed retries per generation; a stale generation or a spent budget yields
                // null.
                val delay = synchronized(generationValidator) {
                    if (generation != generationValidator.currentGeneration) null
                    else {
                        val attempt = generationValidator.currentAttempt
                        val next = if (attempt >= 0 && attempt < 3) CaptureVerifier.usbRetryDelaysMs[attempt] else null
                        if (next != null) generationValidator.currentAttempt++
                        next
                    }
                }
                if (delay != null) {
                    Log.w("AudioPassthrough", "USB audio endpoint not enumerated; retry in ${delay}ms")
                    FileLogger.warn("AudioPassthrough", "USB audio endpoint pending; delay=${delay}ms")
                    // Stored in pendingRetry so that invalidateGeneration or start can cancel it.
                    val retry = TaskRunnable(this, generation, 4)
                    pendingRetry.set(retry)
                    mainHandler.postDelayed(retry, delay)
                } else {
                    FileLogger.warn("AudioPassthrough", "USB audio endpoint still unavailable; waiting for system audio-device callback")
                }
                startInProgress.set(false)
                return
            }
            FileLogger.info("AudioPassthrough", "USB audio endpoints ready: count=${usbDevices.size}")
            // Selection uses product names only; an index outside the list makes target null,
            // which forces the DEFAULT source and skips setPreferredDevice.
            val selectedIndex = CaptureVerifier.selectAudioInputIndex(deviceKind, usbDevices.map { it.productName?.toString().orEmpty() })
            val target = usbDevices.getOrNull(selectedIndex)
            if (deviceKind == CaptureModel.ITE_USB_9339) {
                Log.i("AudioPassthrough", "ITE 9339 audio route policy selected index=$selectedIndex product=${target?.productName}")
            }

            val audioSource: Int
            // Example: sourceIndex 2 selects MIC; with no target, DEFAULT is used wherever the
            // chain stands.
            if (target != null && sourceIndex < AUDIO_SOURCES.size) {
                audioSource = AUDIO_SOURCES[sourceIndex]
                Log.i("AudioPassthrough", "Using AudioSource=${sourceName(audioSource)} (fallback index=${sourceIndex}, channelMode=$channelMode)")
            } else {
                audioSource = MediaRecorder.AudioSource.DEFAULT
                Log.w("AudioPassthrough", "No USB audio or exhausted fallbacks, using DEFAULT source")
            }

            // Channel mode: 0=neutral(use detected config), 1=stereo(0x3), 2=4ch downmix(0xF)
            usingDownmix = false
            // Mode 0 uses the probed positional layout; modes 1 and 2 use index masks selecting
            // channels 0–1 and 0–3.
            val audioFormat = when (channelMode) {
                1 -> { // Phase 1: explicit stereo channel index mask
                    val format = AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelIndexMask(0x3)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build()
                    Log.i("AudioPassthrough", "★ Channel mode phase 1: using channelIndexMask=0x3 (stereo index)")
                    format
                }
                2 -> { // Phase 2: 4-channel index mask + downmix
                    val format = AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelIndexMask(0xF)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build()
                    usingDownmix = true
                    Log.i("AudioPassthrough", "★ Channel mode phase 2: using channelIndexMask=0xF (4ch capture + downmix)")
                    format
                }
                else -> AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build()
            }
            // Example: a 3840-byte minimum gives 7680 bytes in modes 0 and 1 and 15360 in mode 2.
            val bufferFactor = when (channelMode) { 2 -> 4; 1 -> 2; else -> 2 }

            val audioRecord = AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(audioFormat)
                .setBufferSizeInBytes(bufferSize * bufferFactor)
                .build()
            if (target != null) {
                // The route result and the routed device are only logged; a rejected preference
                // does not fail the attempt.
                val routeAccepted = audioRecord.setPreferredDevice(target)
                Log.i("AudioPassthrough", "Routing audio input to USB device: ${target.productName}")
                FileLogger.info("AudioPassthrough", "USB audio route requested: product=${target.productName} accepted=$routeAccepted")
                val actualRouted = audioRecord.routedDevice
                Log.i("AudioPassthrough", "Actual routed device: type=${actualRouted?.type} product=${actualRouted?.productName}")
            }

            // The flag is cleared before falling back because fallbackToNextSource calls
            // startCapture again, which would otherwise find the flag taken and only repost.
            if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                Log.e("AudioPassthrough", "AudioRecord init failed (source=${sourceName(audioSource)}), trying next")
                audioRecord.release()
                startInProgress.set(false)
                fallbackToNextSource(generation)
                return
            }

            // Created here but started only if the publish check below succeeds.
            val thread = Thread(AudioCaptureRunnable(audioRecord, this, sourceName(audioSource), bufferSize, generation), "audio-passthrough")
            thread.isDaemon = true
            // 先在 trackLock 內檢查最新狀態，再同步交付欄位。若此時已被取代，
            // 立刻釋放 AudioRecord，避免孤兒 AudioRecord。
            var accepted = false
            synchronized(trackLock) {
                // pause and stopPlayback hold this same lock, so a record built while they ran
                // cannot be published into a stopped session.
                if (running && !stopping && generationValidator.matches(generation)) {
                    this.audioRecord = audioRecord
                    captureGeneration = generation
                    captureActive = true
                    captureThread = thread
                    thread.start()
                    accepted = true
                }
            }
            if (!accepted) {
                Log.i("AudioPassthrough", "Discarding stale AudioRecord before publish (generation=$generation)")
                try { audioRecord.release() } catch (_: Throwable) {}
            }
            startInProgress.set(false)
        } catch (e: Exception) {
            // Exceptions from device queries or the builder also advance the chain, and the flag
            // is cleared first for the same reason.
            startInProgress.set(false)
            Log.e("AudioPassthrough", "AudioRecord creation failed: ${e.message}")
            fallbackToNextSource(generation)
        }
    }

    /**
     * Unlike stopPlayback, this keeps the AudioTrack for a later start but discards its buffered
     * audio.
     */
    fun pause() {
        synchronized(trackLock) {
            running = false
            // 作廢 generation，使舊代 AudioRecord callback / listener 不再交付。
            invalidateGeneration()
            volumeRampThread?.interrupt()
            volumeRampThread = null
            // 先靜音，停止擷取並 pause/flush 後，未靜音時再恢復音量。
            audioTrack?.setVolume(0f)
            stopCapture(null)
            audioTrack?.apply { pause(); flush() }
            if (!mutedState.value) audioTrack?.setVolume(volumeState.value)
            playingState.value = false
        }
    }

    /**
     * @param expectedGeneration 非 null 時，僅當 [captureGeneration] 仍等於此值才釋放——
     *   讓舊代 AudioRecord 的 callback 不會誤釋放已被新代取代的 track。
     *   傳 null 則強制釋放目前 track（用於 stopPlayback / pause）。
     */
    fun stopCapture(expectedGeneration: Long?) {
        // Example: a call passing generation 5 after generation 6 has published finds
        // captureGeneration 6 and returns without touching it.
        val token = synchronized(trackLock) {
            if (expectedGeneration != null && captureGeneration != expectedGeneration) return
            captureActive = false
            val tt = Pair(audioRecord, captureThread)
            audioRecord = null
            captureThread = null
            captureGeneration = 0
            tt
        }
        val (ar, thread) = token
        // When nothing was published, no stop thread is spawned and stopThread keeps its old
        // value.
        if (ar == null && thread == null) return
        // Each stop thread receives the previous stopThread; startLock keeps this handoff ordered
        // against the restart check in startCapture.
        synchronized(startLock) {
            val previousStop = stopThread
            val stopTarget = Thread(AudioStopRunnable(previousStop, thread, ar, 1), "audio-passthrough-stop").apply {
                isDaemon = true
                uncaughtExceptionHandler = AudioStopExceptionHandler()
            }
            stopTarget.start()
            stopThread = stopTarget
        }
    }

    /**
     * Reuses the same generation for each step: sources 0–3 in mode 0, then in mode 1, then in
     * mode 2, for at most twelve attempts.
     */
    fun fallbackToNextSource(generation: Long) {
        // A stale or stopped session leaves the indices untouched.
        if (!running || !generationValidator.matches(generation)) return
        sourceIndex++
        if (sourceIndex < AUDIO_SOURCES.size) {
            Log.i("AudioPassthrough", "★ Falling back to AudioSource=${sourceName(AUDIO_SOURCES[sourceIndex])} (index=$sourceIndex, channelMode=$channelMode)")
            startCapture(generation)
        } else {
            // Phase 2: try channel-mode fallback before giving up
            channelMode++
            when (channelMode) {
                1 -> {
                    sourceIndex = 0
                    Log.i("AudioPassthrough", "★★ AudioSource exhausted for channel mode 0 → switching to phase $channelMode: channelIndexMask=0x3 (stereo index)")
                    startCapture(generation)
                }
                2 -> {
                    sourceIndex = 0
                    Log.i("AudioPassthrough", "★★ AudioSource exhausted for channel mode ${channelMode - 1} → switching to phase $channelMode: channelIndexMask=0xF (4ch + downmix)")
                    startCapture(generation)
                }
                else -> {
                    // The reset means the next startCapture call begins the full chain again.
                    Log.e("AudioPassthrough", "★★★ All AudioSource + channel mode combinations exhausted — USB audio capture not supported for this device/capture card combination")
                    sourceIndex = 0
                    channelMode = 0
                    usingDownmix = false
                }
            }
        }
    }
}
