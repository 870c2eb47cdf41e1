/*
 * Encodes a scene to H.264 from inputSurface and, when channelCount is positive, to AAC from
 * queued 16-bit PCM. Both streams go into an MP4 muxer when outputFile is given, and every written
 * sample is passed to sampleSink. Codec callbacks and DelayedAction steps all run on the one
 * HandlerThread created here, which works on the shared counters and queues; pendingInput is also
 * guarded by its own lock. The caller draws into inputSurface and then calls stop(), which ends
 * input and lets the codecs drain. finish runs once, reports through completionListener and quits
 * the thread.
 */
package app.director

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.android.CodecSelector
import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean

class MediaEncoder(
    scene: DirectorScene,
    val outputFile: File?,
    val sampleRate: Int,
    val channelCount: Int,
    val onFirstFrame: () -> Unit,
    val completionListener: (File?, Boolean) -> Unit,
    val trackFormatListener: (Boolean, MediaFormat) -> Any?,
    val sampleSink: (Boolean, ByteArray, Long, Boolean) -> Any?
) {
    val thread = HandlerThread("DirectorEncoder").apply { start() }
    val handler = Handler(thread.looper)
    /**
     * Microsecond base taken from System.nanoTime; encoded output times are measured from it.
     */
    val startTimeUs = System.nanoTime() / 1000
    val eosRequested = AtomicBoolean(false)
    val stopped = AtomicBoolean(false)
    var muxer: MediaMuxer? = null
    var muxerStarted = false
    var videoTrack = -1
    var audioTrack = -1
    var videoFrameCount = 0
    var audioFrameCount = 0
    var videoEos = false
    /**
     * With no audio track, audio end of stream counts as already reached, so the end of video
     * alone finishes the encoder.
     */
    var audioEos = channelCount == 0
    var inputEos = false
    var firstFrameSeen = false
    val pendingSamples = ArrayDeque<AudioSample>()
    var pendingBytes = 0
    val pendingInput = ArrayDeque<Pair<ByteArray, Long>>()
    val availableInputBuffers = ArrayDeque<Int>()
    /**
     * PCM bytes waiting in pendingInput; changed here only while holding pendingInput's lock.
     */
    var pendingInputBytes = 0
    /**
     * Count of PCM frames queued to the audio codec; audio timestamps are computed from it.
     */
    var samplesWritten = 0L
    var basePtsUs: Long? = null
    /**
     * Starts at -1 so a first sample at time 0 passes writeSample's strictly-increasing check.
     */
    var lastVideoPtsUs = -1L
    var lastAudioPtsUs = -1L
    lateinit var videoCodec: MediaCodec
    var audioCodec: MediaCodec? = null
    lateinit var inputSurface: Surface

    init {
        try {
            outputFile?.let {
                // The muxer must create a new file; an existing file fails here, and the catch
                // below releases everything.
                require(!it.exists())
                muxer = MediaMuxer(it.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            }
            val encoderName = CodecSelector.findAvcEncoder(scene)
                ?: throw IllegalArgumentException("Selected canvas is unsupported")
            videoCodec = MediaCodec.createByCodecName(encoderName)
            videoCodec.setCallback(CodecCallback(this, false), handler)
            val videoFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                scene.width,
                scene.height
            ).apply {
                setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )
                setInteger(MediaFormat.KEY_BIT_RATE, scene.estimatedBitrate)
                setInteger(MediaFormat.KEY_FRAME_RATE, scene.frameRate.fps)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                // B-frames are turned off when there is no output file, where output goes only to
                // sampleSink.
                if (outputFile == null) {
                    setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0)
                }
            }
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = videoCodec.createInputSurface()
            if (channelCount > 0) {
                // Any other channel count, or a rate outside 8–96 kHz, throws, and the catch turns
                // this into cleanup and a rethrow.
                require(channelCount in 1..2 && sampleRate in 8000..96000)
                audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                audioCodec?.also { codec ->
                    codec.setCallback(CodecCallback(this, true), handler)
                    val audioFormat = MediaFormat.createAudioFormat(
                        MediaFormat.MIMETYPE_AUDIO_AAC,
                        sampleRate,
                        channelCount
                    ).apply {
                        setInteger(
                            MediaFormat.KEY_AAC_PROFILE,
                            MediaCodecInfo.CodecProfileLevel.AACObjectLC
                        )
                        setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
                        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16_384)
                    }
                    codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                }
            }
            videoCodec.start()
            audioCodec?.start()
            // Watchdog: action 3 fails the encoder if no video sample has been written 5 s after
            // start.
            handler.postDelayed(DelayedAction(this, 3), 5000)
        } catch (error: Exception) {
            // Releases only what was created before the failure, then rethrows so the caller sees
            // the original exception.
            if (::videoCodec.isInitialized) runCatching { videoCodec.release() }
            if (::inputSurface.isInitialized) inputSurface.release()
            audioCodec?.let { runCatching { it.release() } }
            runCatching { muxer?.release() }
            thread.quitSafely()
            throw error
        }
    }

    /** Ends the input once; the encoder then drains and finishes on its own thread. */
    fun stop() {
        // compareAndSet makes repeated calls post the end-of-input step only once.
        if (eosRequested.compareAndSet(false, true)) {
            handler.post(DelayedAction(this, 0))
        }
    }

    // Feeds queued PCM chunks to the audio encoder, or end of stream once no more input will come.
    fun drainInput() {
        val codec = audioCodec ?: return
        // The callers in CodecCallback and DelayedAction catch what this throws and call
        // finish(false), for example when the capacity require below fails.
        while (availableInputBuffers.isNotEmpty() && !stopped.get() && !inputEos) {
            val packet = synchronized(pendingInput) {
                pendingInput.pollFirst()?.also { pendingInputBytes -= it.first.size }
            }
            if (packet == null) {
                // With nothing queued and stop requested, an empty end-of-stream buffer is stamped
                // just after the last PCM frame. Otherwise the method returns and waits for the
                // next free buffer or packet.
                if (eosRequested.get()) {
                    val index = availableInputBuffers.removeFirst()
                    val presentation = (basePtsUs ?: startTimeUs) +
                        samplesWritten * 1_000_000 / sampleRate
                    codec.queueInputBuffer(
                        index, 0, 0, presentation,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                    inputEos = true
                }
                return
            }
            val index = availableInputBuffers.removeFirst()
            requireNotNull(codec.getInputBuffer(index)).apply {
                require(capacity() >= packet.first.size)
                if (basePtsUs == null) {
                    // The first packet fixes the base time, never earlier than startTimeUs, so
                    // audio times stay non-negative after CodecCallback subtracts it.
                    basePtsUs = maxOf(startTimeUs, packet.second)
                }
                clear()
                put(packet.first)
                val presentation = requireNotNull(basePtsUs) +
                    samplesWritten * 1_000_000 / sampleRate
                // For example, at 48 kHz stereo a 4096-byte packet is 4096 / (2 × 2) = 1024
                // frames, so the next packet is stamped 1024 × 1,000,000 / 48000 = 21,333 µs
                // later.
                samplesWritten += packet.first.size / (channelCount * 2)
                codec.queueInputBuffer(index, 0, packet.first.size, presentation, 0)
            }
        }
    }

    fun finish(success: Boolean) {
        // Only the first call goes on; later calls from other callbacks or watchdogs return at
        // once.
        if (!stopped.compareAndSet(false, true)) return
        // Reported success also needs a written video sample and, with audio configured, a written
        // audio sample. A failing muxer stop turns it false.
        var ok = success && videoFrameCount > 0 && (channelCount == 0 || audioFrameCount > 0)
        runCatching { videoCodec.stop() }
        runCatching { videoCodec.release() }
        audioCodec?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        if (muxerStarted) {
            ok = runCatching { muxer?.stop() }.isSuccess && ok
        }
        runCatching { muxer?.release() }
        muxer = null
        synchronized(pendingInput) {
            pendingInput.clear()
            pendingInputBytes = 0
        }
        pendingSamples.clear()
        // Runs on whichever thread called finish, before the handler thread is asked to quit.
        completionListener(outputFile, ok)
        thread.quitSafely()
    }

    companion object {
        // Samples whose timestamp does not move past the last one written for their track are dropped.
        fun writeSample(encoder: MediaEncoder, sample: AudioSample) {
            if (sample.audio && sample.time <= encoder.lastAudioPtsUs ||
                !sample.audio && sample.time <= encoder.lastVideoPtsUs) return
            val info = MediaCodec.BufferInfo().apply {
                set(0, sample.bytes.size, sample.time, sample.flags)
            }
            // With no muxer this write is skipped, but sampleSink and the counters still see the
            // sample.
            encoder.muxer?.writeSampleData(
                if (sample.audio) encoder.audioTrack else encoder.videoTrack,
                ByteBuffer.wrap(sample.bytes),
                info
            )
            encoder.sampleSink(
                sample.audio, sample.bytes, sample.time,
                sample.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
            )
            if (sample.audio) {
                encoder.lastAudioPtsUs = sample.time
                ++encoder.audioFrameCount
            } else {
                encoder.lastVideoPtsUs = sample.time
                ++encoder.videoFrameCount
                // onFirstFrame fires once, on the first written video sample, and firstFrameSeen
                // also disarms the 5 s watchdog.
                if (!encoder.firstFrameSeen) {
                    encoder.firstFrameSeen = true
                    encoder.onFirstFrame.invoke()
                }
            }
        }
    }
}
