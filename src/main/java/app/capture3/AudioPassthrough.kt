/*
 * Captures audio from a USB input and plays it through an AudioTrack. configureTrack() probes a
 * usable sample rate and channel layout and builds the track. start() fades the track in and then
 * calls startRecording(), which runs on a dedicated setup thread, builds an AudioRecord preferring
 * a USB input device and publishes it together with a capture thread. A generation number in
 * generationGate ties each deferred start, retry and fallback to the start() that caused it, and
 * pause() and stopPlayback() bump that number so older work is dropped. A failed record build
 * moves through the source ladder and then the channel-mode ladder in fallbackToNextSource(),
 * which ends in onRouteFailed() once every combination has failed.
 */
package app.capture3

import app.capture.FileLogger
import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTimestamp
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.annotation.RequiresApi
import app.capture.PowerProfile
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import app.lut.AudioCaptureTask
import app.replay.AudioDeviceListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Audio passthrough: captures USB audio input and routes it to device speakers.
 *
 * Features:
 * - Adaptive sample rate detection (48kHz / 96kHz / 44.1kHz / 32kHz)
 * - Channel mode negotiation (stereo mask → stereo index mask → 4-channel capture with downmix)
 * - Audio source fallback ladder (UNPROCESSED → DEFAULT → MIC → VOICE_RECOGNITION)
 * - Anti-loopback protection (routes playback to the built-in speaker when it would reach the capture card)
 */
@RequiresApi(23)
class AudioPassthrough(@SuppressLint("StaticFieldLeak") val context: Application) {

    // ── Preferred sample rates (in priority order) ──
    internal var sampleRate = 48000
    /**
     * configureTrack() sets this to either stereo or mono input. getCaptureFormat() reports one
     * channel only when it is CHANNEL_IN_MONO.
     */
    internal var channelMask = AudioFormat.CHANNEL_IN_STEREO  // 0x0C: front-left + front-right
    /**
     * configureTrack() always assigns this together with channelMask, stereo output with stereo
     * input and mono output with mono input.
     */
    private var trackChannelMask = AudioFormat.CHANNEL_OUT_STEREO  // 0x0C
    /**
     * Order matters: configureTrack() takes the first rate whose getMinBufferSize is positive, so
     * 96 kHz is used only when 48 kHz reports no valid buffer.
     */
    private val sampleRates = intArrayOf(48000, 96000, 44100, 32000)

    // ── Channel mode fallback ladder ──
    // Index 0: stereo direct (channelMask)
    // Index 1: stereo via index mask (0x3)
    // Index 2: full 4-channel capture then downmix to stereo (0xF)
    private var channelMode = 0 // 0=stereo direct, 1=stereo index, 2=full-capture-then-downmix

    // ── Audio source fallback ladder ──
    // Order: UNPROCESSED → DEFAULT → MIC → VOICE_RECOGNITION
    private val audioSources = intArrayOf(
        MediaRecorder.AudioSource.UNPROCESSED,          // 9
        MediaRecorder.AudioSource.DEFAULT,              // 0
        MediaRecorder.AudioSource.MIC,                  // 1
        MediaRecorder.AudioSource.VOICE_RECOGNITION,    // 6
    )
    /**
     * Indexes audioSources. configureTrack() and each channel-mode step reset it to 0. A value at
     * or past the array size makes startRecording() use DEFAULT.
     */
    private var sourceFallbackIndex = 0 // 0 = UNPROCESSED, then DEFAULT, MIC, VOICE_RECOGNITION...
    // True while capturing 4 channels that need a stereo downmix
    internal var usingIndexMask = false
    /**
     * Built by configureTrack() and released and nulled by stopPlayback(). start() does nothing
     * while it is null.
     */
    var audioTrack: AudioTrack? = null
        private set

    // Consecutive AudioRecord.read() errors
    internal var consecutiveReadErrors = 0
    // AudioTrack recovery attempts of the capture loop and the time of the last one, reset on start()
    @Volatile internal var rampStep = 0
    /**
     * Cleared to 0 together with rampStep by each start().
     */
    internal var rampStartTime = 0L

    /**
     * Counters snapshotted by postTelemetry() and handed to the route verifier. bytesWritten is
     * also reported in each telemetry window.
     */
    @Volatile internal var bytesRead = 0L
    @Volatile internal var bytesWritten = 0L
    /**
     * Int.MIN_VALUE is the no-write-yet marker. reportCaptureTelemetry() turns it into null rather
     * than logging the sentinel.
     */
    @Volatile internal var lastWriteResult = Int.MIN_VALUE  // last AudioTrack.write() return value

    // Mute state
    private val _muted = MutableStateFlow(false)
    /**
     * Combines the user mute with suppression. mutedFlow carries only the user mute, so the UI
     * does not see suppression.
     */
    val isMuted: Boolean get() = _muted.value || suppressed
    val mutedFlow: StateFlow<Boolean> = _muted.asStateFlow()

    // Volume state for reactive UI
    private val _volume = MutableStateFlow(1.0f)
    val volumeFlow: StateFlow<Float> = _volume.asStateFlow()

    // Silent-hold volume state for the UI
    internal val _silentVolume = MutableStateFlow(0f)
    val silentVolumeFlow: StateFlow<Float> = _silentVolume.asStateFlow()

    /** Called with each captured buffer's RMS level (0 to 1) while playback is not muted. */
    var onLevelChanged: ((Float) -> Unit)? = null

    // Track profile from the last configureTrack()
    private val _mode = MutableStateFlow(PowerProfile.STANDARD)
    val mode: StateFlow<PowerProfile> = _mode.asStateFlow()

    // Speaker output state for the UI
    internal val _speakerRoute = MutableStateFlow(false)
    val speakerRouteFlow: StateFlow<Boolean> = _speakerRoute.asStateFlow()
    /**
     * Set to "permission_denied", "no_device", "start_failed" or "route_missing" on the matching
     * failure paths. No path in this class clears it.
     */
    @Volatile var routeStatus: String? = null

    // Current device model for findAudioTrackIndex
    @Volatile
    var deviceModel: ChipsetFamily = ChipsetFamily.UNKNOWN

    // Active capture record and its reader thread.
    @JvmField internal var audioRecord: AudioRecord? = null
    /**
     * The capture thread of the published record. It is set and started together with audioRecord
     * under stateLock.
     */
    private var recordThread: Thread? = null
    /**
     * Guards stopThread and restartPending, so that only one waiter thread ever waits on the
     * current stop thread.
     */
    private val recordLock = Any()
    /**
     * The newest background stop thread. startRecording() defers a new record while it is alive.
     */
    @Volatile private var stopThread: Thread? = null
    /**
     * True while a waiter thread is waiting on the stop thread to finish. Further deferred starts
     * are dropped instead of queued.
     */
    @Volatile private var restartPending = false
    /**
     * When true, the track is held at zero volume in the same way as a mute, but mutedFlow does
     * not change.
     */
    @Volatile private var suppressed = false
    /**
     * True from start() until pause() or stopPlayback(). startRecording() will not publish a
     * record, and fallbackToNextSource() will not continue, while it is false.
     */
    @Volatile @JvmField internal var recordingActive = false
    @Volatile @JvmField internal var stopping = false
    /**
     * Set when a record is published and cleared by stopCapture(). It stops a second record from
     * being built while one is live.
     */
    @Volatile internal var captureStarted = false
    // Set by the capture loop once the current source delivered non-silent data.
    @Volatile internal var sourceValidated = false
    /**
     * The running fade-in thread, if any. Every volume change interrupts and clears it under
     * stateLock, so the fade cannot overwrite the new volume.
     */
    @Volatile private var rampThread: Thread? = null

    /**
     * Runs deferred retries and the delayed route verifier.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every call to startRecording(), registerDeviceCallback() and unregisterDeviceCallback() is
     * re-posted here, so setup steps run one at a time in posting order.
     */
    private val setupThread = HandlerThread("AudioSetupThread").apply { start() }
    private val setupHandler = Handler(setupThread.looper)
    /**
     * Holds the current generation and its retry count, both mutated under its own monitor.
     * accept(generation) is the staleness check used throughout startRecording() and
     * fallbackToNextSource().
     */
    @JvmField internal val generationGate = Throttle()
    /**
     * The single posted no-device retry. It is kept here so that start() and
     * invalidateGeneration() can remove it from mainHandler.
     */
    @JvmField internal val pendingRetry = AtomicReference<Runnable?>(null)
    /**
     * Set while one startRecording() pass is building a record. A second caller that finds it set
     * re-posts itself 100 ms later instead of racing.
     */
    private val startGuard = AtomicBoolean(false)
    /**
     * Makes registration idempotent: register returns if it is already set, and unregister acts
     * only when it flips from true to false.
     */
    private val callbackRegistered = AtomicBoolean(false)
    private val stateLock = Any()
    private val deviceCallback = AudioDeviceListener(this, 1)

    /**
     * Mirror of the newest generation. The restart waiter reads it so that a deferred restart
     * starts the newest generation, not the one that queued the wait.
     */
    @Volatile internal var activeGeneration = 0L
    // Whether the capture record accepted the preferred USB input device.
    @Volatile private var preferredRouteAccepted = false
    /**
     * Pairs a generation with the DiagnosticsLogger operation id opened for it. startRecording()
     * uses the id only when the generation matches and falls back to Long.MIN_VALUE otherwise.
     */
    @Volatile
    private var telemetryState = 0L to 0L

    // Audio route listener
    internal var routeListener: ((Any?, Any?) -> Unit)? = null
        private set
    internal fun setRouteListener(listener: ((Any?, Any?) -> Unit)?) { routeListener = listener }

    /**
     * Non-zero once the route has failed for good. It blocks start(), startRecording() and further
     * onRouteFailed() calls until configureTrack() clears it.
     */
    @Volatile internal var routeFailedAt = 0L
    /**
     * Limits the built-in speaker fallback in onRouteFailed() to one attempt. start() and
     * configureTrack() reset it.
     */
    @Volatile internal var speakerFallbackTried = false

    /**
     * Repeats the field initializers, so these values hold before the first configureTrack().
     */
    init {
        // Defaults
        sampleRate = 48000
        channelMask = AudioFormat.CHANNEL_IN_STEREO
        trackChannelMask = AudioFormat.CHANNEL_OUT_STEREO
        lastWriteResult = Int.MIN_VALUE
    }

    /**
     * When called off the setup thread, it re-posts itself there and returns at once, so
     * registration happens later and in order with other setup work. Device events are then
     * delivered on setupHandler.
     */
    fun registerDeviceCallback() {
        if (Looper.myLooper() != setupThread.looper) {
            if (!setupHandler.post { registerDeviceCallback() }) {
                Log.e("AudioPassthrough", "Audio setup worker rejected callback registration")
            }
            return
        }
        synchronized(stateLock) {
            // A second registration while one is active is ignored.
            if (callbackRegistered.get()) return
            runCatching {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.registerAudioDeviceCallback(deviceCallback, setupHandler)
                callbackRegistered.set(true)
            }.onFailure {
                callbackRegistered.set(false)
                Log.e("AudioPassthrough", "Audio device callback registration failed", it)
            }
        }
    }

    /**
     * Mirrors registerDeviceCallback(). compareAndSet makes a repeated or unmatched call a no-op.
     */
    fun unregisterDeviceCallback() {
        if (Looper.myLooper() != setupThread.looper) {
            if (!setupHandler.post { unregisterDeviceCallback() }) {
                Log.e("AudioPassthrough", "Audio setup worker rejected callback unregistration")
            }
            return
        }
        synchronized(stateLock) {
            if (!callbackRegistered.compareAndSet(true, false)) return
            runCatching {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.unregisterAudioDeviceCallback(deviceCallback)
            }.onFailure {
                Log.e("AudioPassthrough", "Audio device callback unregistration failed", it)
            }
        }
    }

    /**
     * Cancels the pending retry, bumps the generation and resets its retry count under the gate's
     * lock. It then opens a new non-playing diagnostics operation and unregisters the device
     * callback. Any deferred start, retry or fallback holding the old number then fails accept().
     */
    private fun invalidateGeneration() {
        pendingRetry.getAndSet(null)?.let(mainHandler::removeCallbacks)
        val generation = synchronized(generationGate) {
            generationGate.generation += 1
            generationGate.retryCount = 0
            generationGate.generation
        }
        activeGeneration = generation
        telemetryState = activeGeneration to DiagnosticsLogger.beginOperation(false)
        unregisterDeviceCallback()
    }

    /**
     * Returns false when there is no audio service, no built-in speaker output or no track. It
     * returns true only when setPreferredDevice accepted the speaker, and only then does it call
     * play() and set the speaker-route flag.
     */
    private fun routeToBuiltInSpeaker(): Boolean {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        val speaker = manager
            .getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER } ?: return false
        val track = audioTrack ?: return false
        return runCatching {
            // An exception from setPreferredDevice or play() is logged and counts as a refusal.
            val accepted = track.setPreferredDevice(speaker)
            if (accepted) {
                track.play()
                _speakerRoute.value = true
                Log.i("AudioPassthrough", "Built-in speaker route accepted; awaiting routed-device and render proof")
            }
            accepted
        }.getOrElse {
            Log.w("AudioPassthrough", "Built-in speaker fallback failed: ${it.message}")
            false
        }
    }

    /**
     * Moves playback to the built-in speaker only when the track appears to render into the
     * capture device, judged by CaptureDeviceMatcher against the track's routed device or, when
     * the capture device is known, against any output.
     */
    fun avoidUsbLoopback(capture: AudioDeviceInfo?) {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        val outputs = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // When any headset, Bluetooth, hearing-aid or BLE sink from isPlaybackDevice() is present,
        // routing is left as it is.
        if (outputs.any { isPlaybackDevice(it) }) return
        val track = audioTrack ?: return
        val routed = runCatching { track.routedDevice }.getOrNull()
        // Because && binds tighter than ||, the output scan runs only when capture is non-null.
        val trackIsUsb = CaptureDeviceMatcher.isCaptureDevice(
            routed?.type,
            capture?.productName?.toString(),
            capture?.address,
            routed?.productName?.toString(),
            routed?.address,
        ) || capture != null && outputs.any {
            CaptureDeviceMatcher.isCaptureDevice(
                it.type,
                capture.productName?.toString(),
                capture.address,
                it.productName?.toString(),
                it.address,
            )
        }
        if (!trackIsUsb) return
        if (routeToBuiltInSpeaker()) {
            FileLogger.info(
                "AudioPassthrough",
                "Proactively routed AudioTrack to built-in speaker to avoid USB capture card output loopback",
            )
        }
    }

    /** Verifies the route again after the fallback to the built-in speaker. */
    fun verifySpeakerRoute(generation: Long, record: AudioRecord, track: AudioTrack) {
        // Posts a route check that skips the native route read and reports the built-in speaker as
        // the forwarded route type.
        val player = this
        player.postTelemetry(
            generation,
            record,
            track,
            readNativeAudioRoute = false,
            forwardedRouteType = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
        )
    }

    /**
     * The first call wins; later calls are ignored while routeFailedAt is set. When a retrySpeaker
     * callback is given and no speaker fallback has been tried, a successful speaker reroute hands
     * off to that callback and the route is not yet marked as failed.
     */
    fun onRouteFailed(reason: String, retrySpeaker: (() -> Any?)? = null) {
        if (routeFailedAt != 0L) return
        if (retrySpeaker != null && !speakerFallbackTried) {
            speakerFallbackTried = true
            if (routeToBuiltInSpeaker()) {
                FileLogger.warn("AudioPassthrough", "USB audio render failed; requested built-in speaker and started route verification")
                Log.w("AudioPassthrough", "USB audio route failed; speaker fallback verification pending: $reason")
                retrySpeaker()
                return
            }
        }
        // The terminal path: it records the failure time, pauses, and registers the device
        // callback again. pause() unregisters the callback through invalidateGeneration(), so
        // device changes are still reported afterwards.
        routeFailedAt = SystemClock.elapsedRealtime()
        routeStatus = "route_missing"
        Log.e("AudioPassthrough", "USB audio route failed: $reason")
        FileLogger.error("AudioPassthrough", "USB audio route failed: $reason; automatic route requests stopped")
        _speakerRoute.value = false
        pause()
        registerDeviceCallback()
    }

    /**
     * Configure audio adaptively:
     * 1. Try each sample rate (48k → 96k → 44.1k → 32k) with stereo
     * 2. If all stereo modes fail, try mono with each sample rate
     * 3. Fallback: 48kHz stereo
     *
     * Then creates the AudioTrack for the detected format.
     */
    fun configureTrack(recordingMode: PowerProfile) {
        // Tears down any old track and capture first, which also bumps the generation, so nothing
        // started for the previous track survives.
        stopPlayback()
        _mode.value = recordingMode
        // Reset fallback and route state
        sourceFallbackIndex = 0
        channelMode = 0
        usingIndexMask = false
        routeFailedAt = 0L
        speakerFallbackTried = false

        // Step 1: Detect and log sample rate + channel support
        // If stereo returns bufSize<=0, try mono as fallback
        var detected = false

        // Try stereo first
        for (rate in sampleRates) {
            // The rate is probed with AudioRecord buffer sizes, because the same rate and mask
            // later drive the capture record.
            val minBuf = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
            if (minBuf > 0) {
                sampleRate = rate
                channelMask = AudioFormat.CHANNEL_IN_STEREO
                trackChannelMask = AudioFormat.CHANNEL_OUT_STEREO
                detected = true
                Log.i("AudioPassthrough", "✓ Detected sample rate: ${rate}Hz stereo (bufSize=$minBuf)")
                break
            }
        }

        // If stereo fails for all rates, try mono
        if (!detected) {
            for (rate in sampleRates) {
                val minBuf = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                if (minBuf > 0) {
                    sampleRate = rate
                    channelMask = AudioFormat.CHANNEL_IN_MONO
                    trackChannelMask = AudioFormat.CHANNEL_OUT_MONO
                    detected = true
                    Log.w("AudioPassthrough", "✓ Detected sample rate: ${rate}Hz mono (stereo unavailable, bufSize=$minBuf)")
                    break
                }
            }
        }

        if (!detected) {
            Log.e("AudioPassthrough", "All sample rates failed, falling back to 48000Hz stereo")
            sampleRate = 48000
            channelMask = AudioFormat.CHANNEL_IN_STEREO
            trackChannelMask = AudioFormat.CHANNEL_OUT_STEREO
        }

        // Step 2: Create AudioTrack with detected config
        val trackMinBuf = AudioTrack.getMinBufferSize(sampleRate, trackChannelMask, AudioFormat.ENCODING_PCM_16BIT)
        // On failure the method returns with audioTrack still null after stopPlayback(), so a
        // later start() logs and returns without playing.
        if (trackMinBuf <= 0) {
            Log.e("AudioPassthrough", "AudioTrack.getMinBufferSize failed: $trackMinBuf (rate=$sampleRate)")
            return
        }

        // For example, a 3840-byte minimum gives 7680 bytes for GAME (40 ms at 48 kHz
        // 16-bit stereo, 192000 B/s) and 15360 bytes otherwise.
        val bufferSize = when (recordingMode) {
            PowerProfile.GAME -> trackMinBuf * 2
            PowerProfile.BATTERY -> trackMinBuf * 4
            PowerProfile.STANDARD -> trackMinBuf * 4
        }

        try {
            // The builder uses the probed rate, mask and profile buffer. A failed build is logged
            // and leaves audioTrack null.
            val track = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
                .setAudioFormat(AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(trackChannelMask)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build())
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setPerformanceMode(
                    when (recordingMode) {
                        // The performance mode follows the same profile that picked the buffer
                        // multiplier: low latency with the smaller GAME buffer, power saving for
                        // BATTERY, and no preference for STANDARD.
                        PowerProfile.GAME -> AudioTrack.PERFORMANCE_MODE_LOW_LATENCY
                        PowerProfile.BATTERY -> AudioTrack.PERFORMANCE_MODE_POWER_SAVING
                        PowerProfile.STANDARD -> AudioTrack.PERFORMANCE_MODE_NONE
                    }
                )
                .build()

            // Assigned only after a successful build, so audioTrack never holds a half-built
            // track.
            audioTrack = track
            Log.i("AudioPassthrough", "AudioTrack initialized | rate=$sampleRate | ch=${if (trackChannelMask == AudioFormat.CHANNEL_OUT_STEREO) "stereo" else "mono"} | mode=$recordingMode | buffer=${bufferSize}B")
        } catch (e: Exception) {
            Log.e("AudioPassthrough", "AudioTrack creation failed: ${e.message}")
        }
    }

    /**
     * Get the effective capture format for capture restart.
     */
    fun getCaptureFormat(): Pair<Int, Int> {
        // Reflects only the probed channelMask, not the current channel-mode ladder phase, so it
        // reports 2 even while 4 channels are being captured.
        val channels = if (channelMask == AudioFormat.CHANNEL_IN_MONO) 1 else 2
        return sampleRate to channels
    }

    @RequiresApi(23)
    fun setMuted(muted: Boolean) {
        // The mute flag and the track volume change together under stateLock, so a fade step
        // cannot run between them.
        synchronized(stateLock) {
            _muted.value = muted
            rampThread?.interrupt()
            rampThread = null
            runCatching {
                // It reads isMuted, not the argument, so unmuting while suppressed still leaves
                // the track at 0.
                val vol = if (isMuted) 0f else _volume.value
                audioTrack?.setVolume(vol)
            }
        }
    }

    @RequiresApi(23)
    fun setSuppressed(value: Boolean) {
        synchronized(stateLock) {
            // The volume logic matches setMuted(): zero when either the mute or the suppression is
            // active, otherwise the stored volume.
            suppressed = value
            rampThread?.interrupt()
            rampThread = null
            runCatching {
                audioTrack?.setVolume(if (isMuted) 0f else _volume.value)
            }
        }
    }

    /**
     * Set volume from UI (0.0 - 1.0).
     * Also adjusts system media volume so the hardware volume panel syncs.
     */
    @RequiresApi(23)
    fun setVolume(volume: Float) {
        // The value is clamped before it is stored, so volumeFlow never leaves 0 to 1.
        val clamped = volume.coerceIn(0f, 1f)
        _volume.value = clamped
        synchronized(stateLock) {
            rampThread?.interrupt()
            rampThread = null
            runCatching {
                audioTrack?.setVolume(if (isMuted) 0f else clamped)
            }
        }
        // Sync system media volume so hardware volume panel reflects slider value
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // The value is scaled to the system range and truncated. For example, 0.5 with a
            // maximum of 15 gives 7.
            val sysVol = (clamped * max).toInt().coerceIn(0, max)
            am.setStreamVolume(AudioManager.STREAM_MUSIC, sysVol, 0)
        } catch (e: Exception) {
            Log.w("AudioPassthrough", "Failed to set system volume: ${e.message}")
        }
    }

    // ── Playback control ──
    @RequiresApi(23)
    fun start() {
        // Every track-side step of starting happens under stateLock. The record is built
        // afterwards on the setup thread through startRecording().
        val (generation, resumeVolume) = synchronized(stateLock) {
            val track = audioTrack
            if (track == null) {
                DiagnosticsLogger.beginOperation(false)
                Log.e("AudioPassthrough", "start() called but audioTrack is null!")
                return
            }
            // After a terminal route failure, only configureTrack() re-enables start().
            if (routeFailedAt != 0L) {
                FileLogger.warn("AudioPassthrough", "start() suppressed: USB audio route already failed")
                _speakerRoute.value = false
                return
            }
            recordingActive = true
            stopping = false
            speakerFallbackTried = false
            // Cancels any old retry and moves to a new generation, as invalidateGeneration() does.
            // Unlike that method, it opens a playing diagnostics operation and registers the
            // device callback instead of unregistering it.
            pendingRetry.getAndSet(null)?.let(mainHandler::removeCallbacks)
            val generation = synchronized(generationGate) {
                generationGate.generation += 1
                generationGate.retryCount = 0
                generationGate.generation
            }
            activeGeneration = generation
            telemetryState = generation to DiagnosticsLogger.beginOperation(true)
            registerDeviceCallback()
            rampStep = 0
            rampStartTime = 0L

            val resumeVolume = if (isMuted) 0f else _volume.value
            // The track starts at zero volume and is brought up by the fade, so playback does not
            // begin at full level.
            track.setVolume(0f)
            track.play()
            _speakerRoute.value = true
            Log.i("AudioPassthrough", "AudioTrack.play() called | state=${track.playState} | muted=${_muted.value} | target=${_volume.value} (fading in)")
            // Smooth volume fade-in only for real playback. Silent mode must stay silent.
            if (resumeVolume > 0f) {
                rampThread?.interrupt()
                // Ten steps of 20 ms each set resumeVolume × i/10. For example, a target of 0.8
                // reaches 0.4 after step 5 and 0.8 after step 10, about 200 ms in.
                rampThread = Thread({
                    val steps = 10
                    val delayMs = 20L // total 200ms fade
                    try {
                        for (i in 1..steps) {
                            Thread.sleep(delayMs)
                            val frac = i.toFloat() / steps.toFloat()
                            synchronized(stateLock) {
                                // The interrupt is checked while holding stateLock, so a volume,
                                // mute or suppression change made under that lock is never
                                // overwritten by a later fade step.
                                if (Thread.interrupted()) throw InterruptedException()
                                try { audioTrack?.setVolume(resumeVolume * frac) } catch (_: Exception) {}
                            }
                        }
                    } catch (_: InterruptedException) {
                        // Ramp cancelled by a mute, suppression or volume change.
                    }
                }, "AudioPassthrough-VolumeRamp").apply { isDaemon = true }.also { it.start() }
            }
            generation to resumeVolume
        }

        // Start AudioRecord read loop
        startRecording(generation)
    }

    /** Start the AudioRecord read loop for USB audio passthrough. */
    @RequiresApi(23)
    fun startRecording(generation: Long) {
        // Calls from other threads are re-posted to the setup thread with their generation and
        // then return.
        if (Looper.myLooper() != setupThread.looper) {
            if (!setupHandler.post(UvcDeferredTask(this, generation, 4))) {
                Log.e("AudioPassthrough", "Audio setup worker rejected start (generation=$generation)")
            }
            return
        }
        // Only one capture record may be live. stopCapture() clears this flag.
        if (captureStarted) return
        // Work queued for an older generation is dropped here. start(), pause() and stopPlayback()
        // each bump the generation, which turns every deferred start, retry and fallback posted
        // before them into a no-op.
        if (!generationGate.accept(generation)) return
        // Once the route has failed, no automatic rebuild happens until configureTrack().
        if (routeFailedAt != 0L) {
            Log.i("AudioPassthrough", "USB audio route failed; suppressing automatic rebuild")
            return
        }
        // If a newer start() replaced telemetryState, this pass logs under Long.MIN_VALUE instead
        // of another generation's operation.
        val operation = telemetryState.takeIf { it.first == generation }?.second ?: Long.MIN_VALUE
        if (!startGuard.compareAndSet(false, true)) {
            mainHandler.postDelayed(UvcDeferredTask(this, generation, 5), 100L)
            return
        }
        // If the previous AudioRecord is still closing, schedule one restart after its
        // stop thread finishes.
        val currentStop = stopThread
        // A previous AudioRecord is still being torn down by its stop thread. restartPending
        // (guarded by recordLock) lets only one waiter thread exist. Other callers drop their
        // request and rely on that single restart, which starts the newest generation. If the join
        // is interrupted, no restart happens.
        if (currentStop?.isAlive == true) {
            // Only the first caller becomes the waiter. Later callers drop their request and rely
            // on that single restart.
            val shouldWait = synchronized(recordLock) {
                if (restartPending) false else { restartPending = true; true }
            }
            if (shouldWait) {
                Log.i("AudioPassthrough", "Audio start deferred until native stop cleanup completes")
                Thread({
                    val stopped = try {
                        currentStop.join()
                        true
                    } catch (_: InterruptedException) {
                        false
                    }
                    synchronized(recordLock) {
                        restartPending = false
                        if (stopThread === currentStop) stopThread = null
                    }
                    // The restart happens only if the join completed and playback is still active.
                    // It uses the newest generation, so a stale waiter cannot revive old work.
                    if (stopped && recordingActive) startRecording(activeGeneration)
                }, "audio-passthrough-restart-wait").apply { isDaemon = true }.start()
            }
            // The guard is released whether or not this caller became the waiter, so later starts
            // are not blocked.
            startGuard.set(false)
            return
        }

        // Check RECORD_AUDIO permission before proceeding
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            DiagnosticsLogger.recordInputs(operation, false, null)
            Log.w("AudioPassthrough", "No RECORD_AUDIO permission, audio passthrough disabled")
            routeStatus = "permission_denied"
            startGuard.set(false)
            return
        }

        // This minimum is sized for the probed channelMask. The record buffer below scales it by
        // the channel count of the current channel mode.
        val bufSize = AudioRecord.getMinBufferSize(
            sampleRate,
            channelMask,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        if (bufSize <= 0) {
            Log.e("AudioPassthrough", "AudioRecord.getMinBufferSize failed: $bufSize (rate=$sampleRate)")
            routeStatus = "start_failed"
            startGuard.set(false)
            return
        }
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = DiagnosticsLogger.measure(CaptureStep.AUDIO_ENUMERATE) {
                audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            }
            DiagnosticsLogger.recordInputs(
                operation,
                true,
                devices.map { it.type },
            )
            Log.i("AudioPassthrough", "─── Audio input devices (${devices.size}) ───")
            for (d in devices) {
                val name = d.productName
                val addr = d.address
                val channels = d.channelCounts.toList()
                val sampleRates = d.sampleRates.toList()
                Log.i("AudioPassthrough", "  type=${d.type} product=$name addr=$addr channels=$channels rates=$sampleRates")
            }
            // Only USB device, headset and accessory inputs count. If none are present, the record
            // is not built with a non-USB input.
            val usbInputs = devices.filter { device -> isUsbInput(device) }
            if (usbInputs.isEmpty()) {
                routeStatus = "no_device"
                // Next retry delay for this generation, or null when retries are used up or stale
                val retry: Long? = synchronized(generationGate) {
                    if (generation != generationGate.generation) {
                        null
                    } else {
                        val attempt = generationGate.retryCount
                        val delay = if (attempt in 0 until 3) CaptureUtils.audioRetryDelaysMs[attempt] else null
                        if (delay != null) generationGate.retryCount++
                        delay
                    }
                }
                if (retry != null) {
                    Log.w("AudioPassthrough", "USB audio endpoint not enumerated; retry in ${retry}ms")
                    FileLogger.warn("AudioPassthrough", "USB audio endpoint pending; delay=${retry}ms")
                    val retryTask = UvcDeferredTask(this, generation, 6)
                    // The task is stored before posting, so start() or invalidateGeneration() can
                    // cancel it.
                    pendingRetry.set(retryTask)
                    mainHandler.postDelayed(retryTask, retry)
                } else {
                    FileLogger.warn(
                        "AudioPassthrough",
                        "USB audio endpoint still unavailable; waiting for system audio-device callback",
                    )
                }
                startGuard.set(false)
                return
            }
            FileLogger.info("AudioPassthrough", "USB audio endpoints ready: count=${usbInputs.size}")
            val modelName = deviceModel
            // The chipset family and product names choose the index. An out-of-range index makes
            // getOrNull return null, which forces the DEFAULT source below.
            val usbTarget = CaptureUtils.findAudioTrackIndex(
                modelName,
                usbInputs.map { it.productName?.toString().orEmpty() },
            )
            val usbAudioDevice = usbInputs.getOrNull(usbTarget)

            // Log detailed device policy diagnostics for target model
            if (deviceModel == ChipsetFamily.ITE_USB_9339) {
                Log.i("AudioPassthrough", "ITE 9339 audio route policy selected index=$usbTarget product=${usbAudioDevice?.productName}")
            }

            // Without a USB device, fall back to the DEFAULT source
            val targetSource: Int
            // The ladder source is used only when a USB device was selected and
            // sourceFallbackIndex is still inside audioSources.
            if (usbAudioDevice != null && sourceFallbackIndex < audioSources.size) {
                targetSource = audioSources[sourceFallbackIndex]
                Log.i("AudioPassthrough", "Using AudioSource=${sourceName(targetSource)} (fallback index=$sourceFallbackIndex, channelMode=$channelMode)")
            } else {
                targetSource = MediaRecorder.AudioSource.DEFAULT
                Log.w("AudioPassthrough", "No USB audio or exhausted fallbacks, using DEFAULT source")
            }

            // Channel mode fallback ladder:
            //   0: channelMask (CHANNEL_IN_STEREO or CHANNEL_IN_MONO)
            //   1: channelIndexMask = 0x3 (stereo index form)
            //   2: channelIndexMask = 0xF (capture all 4 channels, software downmix to stereo)
            usingIndexMask = false
            val channelCount: Int
            // channelMode is advanced only by fallbackToNextSource() and reset by
            // configureTrack(). Any value other than 1 or 2 uses the probed channelMask.
            val audioFormat = when (channelMode) {
                // Mode 1: use channelIndexMask = 0x3 (stereo)
                1 -> {
                    channelCount = 2
                    val fmt = AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelIndexMask(0x3)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build()
                    Log.i("AudioPassthrough", "★ Channel mode phase 1: using channelIndexMask=0x3 (stereo index)")
                    fmt
                }
                // Mode 2: capture all 4 channels, software downmix
                2 -> {
                    channelCount = 4
                    val fmt = AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelIndexMask(0xF)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build()
                    // The only place that sets this flag true, and only for the 4-channel phase.
                    usingIndexMask = true
                    Log.i("AudioPassthrough", "★ Channel mode phase 2: using channelIndexMask=0xF (4ch capture + downmix)")
                    fmt
                }
                // Mode 0 (default): channelMask-based
                else -> {
                    channelCount = 2
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build()
                }
            }

            // The buffer is the stereo or mono minimum times the channel count. For example, a
            // 3840-byte minimum in channel mode 2 gives 15360 bytes.
            val newRecord = DiagnosticsLogger.measure(CaptureStep.AUDIO_BUILD) {
                val builder = AudioRecord.Builder()
                    .setAudioSource(targetSource)
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(bufSize * channelCount)

                builder.build()
            }
            // Prefer the selected USB input device
            if (usbAudioDevice != null) {
                // The acceptance result is kept for the route verifier, and the routed device is
                // logged next to it.
                val accepted = DiagnosticsLogger.measure(CaptureStep.AUDIO_PREFERRED_DEVICE) {
                    newRecord.setPreferredDevice(usbAudioDevice)
                }
                preferredRouteAccepted = accepted
                Log.i("AudioPassthrough", "Routing audio input to USB device: ${usbAudioDevice.productName}")
                FileLogger.info(
                    "AudioPassthrough",
                    "USB audio route requested: product=${usbAudioDevice.productName} accepted=$accepted",
                )
                // Log the device the record is actually routed to
                val routed = newRecord.routedDevice
                DiagnosticsLogger.recordRoute(
                    operation,
                    accepted,
                    usbAudioDevice.type,
                    routed?.type,
                )
                Log.i("AudioPassthrough", "Actual routed device: type=${routed?.type} product=${routed?.productName}")
            }

            // startGuard must be cleared before falling back, because fallbackToNextSource() can
            // call startRecording() again on this same thread, and a held guard would push that
            // call to a 100 ms re-post.
            if (newRecord.state != AudioRecord.STATE_INITIALIZED) {
                Log.e("AudioPassthrough", "AudioRecord init failed (source=${sourceName(targetSource)}), trying next")
                routeStatus = "start_failed"
                newRecord.release()
                startGuard.set(false)
                fallbackToNextSource(generation)
                return
            }

            // The thread is only constructed here. It starts inside the publish block, or never if
            // the record turns out to be stale.
            val newThread = Thread(
                AudioCaptureTask(this,
                    source = sourceName(targetSource), bufferSize = bufSize,
                    record = newRecord, stamp = operation,
                    extent = targetSource, token = generation,
                ),
                "audio-passthrough",
            ).apply { isDaemon = true }
            // The record is published only if playback is still active, no stop was requested and
            // this generation is still current. pause(), stopPlayback() or a newer start() may
            // have run while the record was being built on the setup thread. A stale record is
            // released here and its capture thread is never started.
            val published = synchronized(stateLock) {
                // Re-checks the state under stateLock, because pause(), stopPlayback() or a newer
                // start() may have run while the record was being built.
                if (!recordingActive || stopping || !generationGate.accept(generation)) false
                else {
                    audioRecord = newRecord
                    recordGeneration = generation
                    captureStarted = true
                    recordThread = newThread
                    // The thread starts inside stateLock, so stopCapture() always sees either
                    // both the record and its thread, or neither.
                    newThread.start()
                    true
                }
            }
            if (!published) {
                Log.i("AudioPassthrough", "Discarding stale AudioRecord before publish (generation=$generation)")
                runCatching { newRecord.release() }
            } else {
                // Loopback avoidance and route verification run only for a record that was
                // actually published.
                avoidUsbLoopback(usbAudioDevice)
                audioTrack?.let { track ->
                    postTelemetry(generation, newRecord, track, readNativeAudioRoute = true, forwardedRouteType = null)
                }
            }
            startGuard.set(false)
        } catch (e: Exception) {
            startGuard.set(false)
            routeStatus = "start_failed"
            Log.e("AudioPassthrough", "AudioRecord creation failed: ${e.message}")
            // A build exception advances the ladder in the same way as an init failure.
            fallbackToNextSource(generation)
        }
    }

    /**
     * Snapshots the byte counters, the route acceptance, the track head position and a timestamp
     * at call time. It hands them to an AudioRouteVerifier that runs 3 s later on the main thread.
     */
    fun postTelemetry(
        generation: Long,
        audioRecord: AudioRecord,
        audioTrack: AudioTrack,
        readNativeAudioRoute: Boolean,
        forwardedRouteType: Int?,
    ) {
        val decodeSession = bytesRead
        val encodeSession = bytesWritten
        val legacyVerified = preferredRouteAccepted
        // A failed read counts as position 0, and a failed getTimestamp counts as not ready, so
        // the snapshot always completes.
        val headPosition = runCatching {
            audioTrack.playbackHeadPosition
        }.getOrElse { 0 }
        val timestamp = AudioTimestamp()
        val timestampReady = runCatching {
            audioTrack.getTimestamp(timestamp)
        }.getOrElse { false }
        mainHandler.postDelayed(
            AudioRouteVerifier(
                this,
                generation = generation,
                audioRecord = audioRecord,
                bytesRead = decodeSession,
                bytesWritten = encodeSession,
                headPosition = headPosition,
                timestampReady = timestampReady,
                timestamp = timestamp,
                forwardedRouteType = forwardedRouteType,
                legacyRouteAccepted = legacyVerified,
                postAudioRoutingNative = readNativeAudioRoute,
                audioTrack = audioTrack,
            ),
            3_000L,
        )
    }

    /**
     * Stops capture but keeps the track, so a later start() can resume without configureTrack().
     */
    fun pause() {
        synchronized(stateLock) {
            recordingActive = false
            // Bumping the generation here drops any deferred start or retry that arrives after the
            // pause.
            invalidateGeneration()
            rampThread?.interrupt()
            rampThread = null
            // Silence the track before stopping capture and flushing.
            audioTrack?.setVolume(0f)
            // With no expected generation, whatever record is published is handed off.
            stopCapture()
            audioTrack?.let { track ->
                track.pause()
                // flush() drops audio already buffered, so a later start() does not replay old
                // PCM.
                track.flush()
            }
            // Restore volume for next playback.
            if (!isMuted) audioTrack?.setVolume(_volume.value)
            _speakerRoute.value = false
        }
    }

    /**
     * Hand the AudioRecord and its thread to a background stop thread.
     * Does NOT release the AudioTrack — that is separate lifecycle.
     */
    fun stopCapture(expectedGeneration: Long? = null) {
        // Detaches the record and its thread under stateLock, then hands them to a stop thread, so
        // the caller never blocks on native teardown.
        val record: AudioRecord?
        val worker: Thread?
        synchronized(stateLock) {
            /**
             * When a generation is given, only the record of that generation is taken, so an older
             * caller cannot tear down a newer record.
             */
            if (expectedGeneration != null && recordGeneration != expectedGeneration) return
            captureStarted = false
            record = audioRecord
            worker = recordThread
            audioRecord = null
            recordThread = null
            recordGeneration = 0L
        }
        // With nothing published, no stop thread is made and stopThread keeps its old value.
        if (record == null && worker == null) return
        synchronized(recordLock) {
            val previous = stopThread
            // The previous stop thread, the worker and the record are passed to AudioTaskRunnable.
            // stopThread then points at the newest stopper, which startRecording() checks.
            val cleanup = AudioTaskRunnable(previous, worker, record, 15)
            val stopper = Thread(
                cleanup,
                "audio-passthrough-stop",
            )
            stopper.isDaemon = true
            stopper.uncaughtExceptionHandler = AudioStopExceptionHandler()
            stopper.start()
            stopThread = stopper
        }
    }

    /**
     * Generation of the published record; 0 while none is published.
     */
    private var recordGeneration = 0L
    /**
     * Moves to the next audio source. After the last source it resets the source index and moves
     * to the next channel mode. For example, failing at VOICE_RECOGNITION in mode 0 gives mode 1
     * with UNPROCESSED, and after 4 sources × 3 modes = 12 failures the route fails.
     */
    fun fallbackToNextSource(captureGeneration: Long) {
        // A stopped session or a stale generation ends the ladder without retrying.
        if (!recordingActive || !generationGate.accept(captureGeneration)) return
        sourceFallbackIndex++
        if (sourceFallbackIndex < audioSources.size) {
            Log.i("AudioPassthrough", "★ Falling back to AudioSource=${sourceName(audioSources[sourceFallbackIndex])} " +
                "(index=$sourceFallbackIndex, channelMode=$channelMode)")
            startRecording(captureGeneration)
        } else {
            val oldChannelMode = channelMode
            channelMode++
            if (channelMode <= 2) {
                sourceFallbackIndex = 0
                val modeName = when (channelMode) {
                    1 -> "channelIndexMask=0x3 (stereo index)"
                    2 -> "channelIndexMask=0xF (4ch + downmix)"
                    else -> "unknown"
                }
                Log.i("AudioPassthrough", "★★ AudioSource exhausted for channel mode $oldChannelMode " +
                    "→ switching to phase $channelMode: $modeName")
                startRecording(captureGeneration)
            } else {
                Log.e("AudioPassthrough", "★★★ All AudioSource + channel mode combinations exhausted — USB audio capture not supported for this device/capture card combination")
                // No speaker retry callback is passed, so this failure is terminal at once: it
                // pauses and sets routeFailedAt.
                onRouteFailed(
                    "all ${audioSources.size} source x 3 channel-mode combinations produced no usable PCM",
                )
                // The ladder is reset after the failure, so the next configureTrack() and start()
                // begin from the first combination.
                sourceFallbackIndex = 0
                channelMode = 0
                usingIndexMask = false
            }
        }
    }

    /**
     * Stop capture and release the AudioTrack.
     */
    fun stopPlayback() {
        // Does everything pause() does to capture and the generation, then stops and releases the
        // track. configureTrack() is required before the next start().
        synchronized(stateLock) {
            recordingActive = false
            invalidateGeneration()
            stopCapture()
            audioTrack?.let { track ->
                try {
                    // stop() is attempted only on an initialized track. release() is attempted in
                    // every case and its errors are ignored, so audioTrack is always cleared.
                    if (track.state == AudioTrack.STATE_INITIALIZED) {
                        track.stop()
                    }
                } catch (e: IllegalStateException) {
                    // PlaybackThread may have died — still release to free native resources
                    Log.w("AudioPassthrough", "AudioTrack stop failed (pointer dead): ${e.message}")
                }
                try {
                    track.release()
                } catch (_: Exception) {}
            }
            audioTrack = null
            _speakerRoute.value = false
        }
    }

    companion object {
        /** Human-readable AudioSource name for logging. */
        private fun sourceName(source: Int): String = when (source) {
            MediaRecorder.AudioSource.UNPROCESSED -> "UNPROCESSED"
            MediaRecorder.AudioSource.DEFAULT -> "DEFAULT"
            MediaRecorder.AudioSource.MIC -> "MIC"
            MediaRecorder.AudioSource.VOICE_RECOGNITION -> "VOICE_RECOGNITION"
            else -> "UNKNOWN($source)"
        }

        /** Check if an AudioDeviceInfo corresponds to a USB audio device. */
        fun isUsbInput(device: AudioDeviceInfo): Boolean =
            device.type == AudioDeviceInfo.TYPE_USB_DEVICE ||
            device.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
            device.type == AudioDeviceInfo.TYPE_USB_ACCESSORY

        /**
         * Matches only wired, Bluetooth, hearing-aid and BLE sinks. The built-in speaker and USB
         * outputs are not included, and avoidUsbLoopback() stays idle when any match is present.
         */
        fun isPlaybackDevice(device: AudioDeviceInfo) =
            device.isSink && when (device.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_HEARING_AID,
                AudioDeviceInfo.TYPE_BLE_BROADCAST,
                AudioDeviceInfo.TYPE_BLE_HEADSET,
                AudioDeviceInfo.TYPE_BLE_SPEAKER -> true
                else -> false
            }

        /**
         * Records one capture telemetry window and resets its counters. Logs during the
         * first 30 s of capture, and afterwards only for windows with stalls or slow reads.
         */
        @JvmStatic
        fun reportCaptureTelemetry(
            readCallbacks: Ref.IntRef,
            windowStartMs: Ref.LongRef,
            operation: Long,
            inputDevice: AudioDeviceInfo?,
            passthrough: AudioPassthrough,
            source: Int,
            readBytes: Ref.LongRef,
            maxReadDurationMs: Ref.IntRef,
            maxCallbackGapMs: Ref.IntRef,
            longGapCount: Ref.IntRef,
            captureStartMs: Long,
            sourceName: String,
        ) {
            // An empty window records nothing and keeps its counters and start time, so the next
            // report covers the longer span.
            if (readCallbacks.element <= 0) return
            // A negative span, which can happen if the wall clock moves backwards, is clamped to
            // 0.
            var windowMs = System.currentTimeMillis() - windowStartMs.element
            if (windowMs < 0L) windowMs = 0L
            val lastWrite = passthrough.lastWriteResult
            // Read-side values come from this window's counters, while write-side values come from
            // the shared passthrough fields, so both sides appear in one record.
            val fields = mapOf(
                "input_route_type" to inputDevice?.type,
                "input_route_sample" to "start_recording",
                "output_route_type" to null,
                "sample_rate_hz" to passthrough.sampleRate,
                "channel_mode_phase" to passthrough.channelMode,
                "source" to source,
                "read_callbacks" to readCallbacks.element,
                "read_bytes_since_start" to readBytes.element,
                "write_bytes_since_process_start" to passthrough.bytesWritten,
                "last_write_result_process" to (if (lastWrite == Int.MIN_VALUE) null else lastWrite),
                "max_read_duration_ms" to maxReadDurationMs.element,
                "max_callback_gap_ms" to maxCallbackGapMs.element,
                "window_ms" to windowMs,
                "muted" to passthrough._muted.value,
                "volume" to passthrough._volume.value,
            ) + ("at_elapsed_ms" to SystemClock.elapsedRealtime())
            DiagnosticsLogger.preflight.record(operation, "audio", fields)
            // Any gap over 40 ms counted by the caller, a callback gap of at least 80 ms or a read
            // of at least 200 ms marks the window. For example, a single 85 ms gap makes it an
            // anomaly.
            val anomaly = longGapCount.element > 0 || maxCallbackGapMs.element >= 80 || maxReadDurationMs.element >= 200
            // During the first 30 s after capture start every window is logged. After that, only
            // anomalous windows are.
            val startupPhase = System.currentTimeMillis() - captureStartMs < 30000L
            if (startupPhase || anomaly) {
                val label = if (startupPhase) "[Audio Telemetry]" else "[Audio Anomaly]"
                Log.i(
                    "AudioPassthrough",
                    "$label window=${windowMs}ms callbacks=${readCallbacks.element} gap>40ms=${longGapCount.element} " +
                        "maxWallGap=${maxCallbackGapMs.element}ms maxReadDuration=${maxReadDurationMs.element}ms " +
                        "source=$sourceName channelMode=${passthrough.channelMode}",
                )
            }
            // The window counters reset after every non-empty window, whether or not it was
            // logged.
            windowStartMs.element = System.currentTimeMillis()
            readCallbacks.element = 0
            maxCallbackGapMs.element = 0
            longGapCount.element = 0
            maxReadDurationMs.element = 0
        }
    }
}
