/*
 * Keeps a rolling on-disk buffer of short H.264 + AAC MP4 segments so the latest footage can be
 * copied out as a replay clip. startReplay opens a segment (video encoder, muxer, audio encoder
 * thread and capture thread) and posts a rotation on the handler thread; each rotation stops the
 * segment, files it in segments (newest three kept) and opens the next. drainEncoder for video and
 * runAudioEncoder for audio add their tracks and write samples under lock, and maybeStartMuxer
 * starts the muxer only once every expected track exists. encoderSwitchLock serialises segment
 * stop and start across rotation, stop and save, and saveReplay closes the current segment, copies
 * one filed segment and reopens recording.
 */
package app.capture3

import android.app.Application
import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.os.Process
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import app.android.CrashReporter
import app.lut.PresetCache
import app.lut.RecipeTrack
import app.engine.ReplayQuality
import app.replay.ReplayEncoderTask
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ReplayBuffer(val context: Application) {

    companion object {
        /** RGBA → NV12 */
        fun bitmapToNv12(bitmap: Bitmap, width: Int, height: Int): ByteArray {
            // Scales only when the size differs from the target; the scaled copy is recycled once
            // its pixels are read, while the caller's bitmap is never recycled here.
            val scaled = if (bitmap.width != width || bitmap.height != height)
                Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
            val pixels = IntArray(width * height)
            scaled.getPixels(pixels, 0, width, 0, 0, width, height)
            if (scaled != bitmap) scaled.recycle()
            // NV12 layout: a full Y plane of width*height bytes, then one interleaved U,V pair per
            // 2x2 block, so 1920x1080 takes 2,073,600 + 1,036,800 = 3,110,400 bytes (sized for
            // even dimensions).
            val nv12 = ByteArray(width * height * 3 / 2)
            // yi walks the Y plane; uvi starts right after it and advances by two for each chroma
            // sample.
            var yi = 0; var uvi = width * height
            for (j in 0 until height) {
                for (i in 0 until width) {
                    val c = pixels[j * width + i]
                    // Reads the packed ARGB int; the alpha byte is ignored.
                    val r = (c shr 16) and 0xFF; val g = (c shr 8) and 0xFF; val b = c and 0xFF
                    // Integer fixed-point conversion clamped to a byte; a black pixel (0,0,0)
                    // gives (128 shr 8) + 16 = 16, and its u and v both come out as 128.
                    val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                    nv12[yi++] = y.coerceIn(0, 255).toByte()
                    // Chroma is taken from the top-left pixel of each 2x2 block (even row and even
                    // column), not averaged, giving exactly the half-size interleaved UV plane.
                    if (j % 2 == 0 && i % 2 == 0) {
                        val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                        val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                        nv12[uvi++] = u.coerceIn(0, 255).toByte()
                        nv12[uvi++] = v.coerceIn(0, 255).toByte()
                    }
                }
            }
            return nv12
        }
    }

    // ==================== 状态 ====================
    private val _isRunning = MutableStateFlow(false)
    /**
     * Mirrors running for observers: true after a start, false after stopReplay or a failed start.
     */
    val recording: StateFlow<Boolean> = _isRunning.asStateFlow()

    /** Buffer length in seconds: how long a segment records before it rotates. */
    internal val _rotationSeconds = MutableStateFlow(15)
    val rotationSeconds: StateFlow<Int> = _rotationSeconds.asStateFlow()

    /** Seconds of footage the buffer holds, from the segments filed so far (at most the buffer length). */
    private val _bufferedDuration = MutableStateFlow(0)
    val bufferedDuration: StateFlow<Int> = _bufferedDuration.asStateFlow()

    /** Fill of the current buffer, 0 to 1, updated by the encoder thread. */
    val bufferProgress = MutableStateFlow(0f)

    /** Called with each replay file that [saveReplay] writes. */
    var onClipSaved: ((File) -> Unit)? = null

    private val _quality = MutableStateFlow(ReplayQuality.HD_1080P)
    val quality: StateFlow<ReplayQuality> = _quality.asStateFlow()

    private val _audioGainDb = MutableStateFlow(0f)
    private val audioGainDb = _audioGainDb.asStateFlow()

    var frameProvider: (() -> Bitmap?)? = null
        private set

    /**
     * The real on/off gate: startReplay and stopReplay flip it, and rotateSegment, the save
     * restart and the audio thread loop all check it.
     */
    val running = AtomicBoolean(false)
    /**
     * Started at construction; its looper runs the delayed rotateSegment posts one at a time, off
     * the caller's thread.
     */
    val handlerThread = HandlerThread("ReplayBuffer").apply { start() }
    val handler = Handler(handlerThread.looper)

    // Segment buffering: each segment is an independent file
    val segmentDir by lazy {
        // Segments live in replay_buffer under the cache directory; saveReplay writes replays into
        // its parent.
        File(context.cacheDir, "replay_buffer").apply { mkdirs() }
    }
    /**
     * Guarded by synchronized(segments) and ordered oldest first; stopSegment trims it to the
     * newest three.
     */
    val segments = mutableListOf<File>()

    // Time each segment was added to the buffer (SystemClock.elapsedRealtimeNanos)
    val segmentTimestamps = HashMap<File, Long>()

    /** 已保存回放所用 segment 的记录时间（SystemClock.elapsedRealtimeNanos） */
    @Volatile
    var replayStartTimeMs: Long = 0L
        /**
         * Set by saveReplay to the filing time of the chosen segment, or 0 if that segment has
         * none recorded.
         */
        private set

    // Current segment encoder and muxer
    var videoEncoder: MediaCodec? = null
    var muxer: MediaMuxer? = null
    var currentSegmentFile: File? = null
    var segmentStartTime = 0L
    var captureThread: Thread? = null
    /**
     * MediaMuxer needs every track added before start and start before writeSampleData; this flag
     * tracks that per segment and is reset when a segment is published.
     */
    var muxerStarted = false
    @Volatile var videoReady = false  // 视频轨道已添加
    @Volatile var audioReady = false  // 音频编码器开始产出数据
    @Volatile var hasAudio = false    // 是否有音频编码器
    /**
     * -1 until the track is added to the current muxer; reset for each segment.
     */
    var videoTrackIndex = -1
    var audioTrackIndex = -1
    var audioEncoder: MediaCodec? = null

    /**
     * Holds at most 64 PCM chunks; cleared when an audio encoder is published, when a segment
     * stops and when the audio thread exits, so stale PCM is dropped rather than encoded into a
     * later segment.
     */
    val pcmQueue = LinkedBlockingQueue<ByteArray>(64)

    var audioThread: Thread? = null

    // Lock protecting encoder/muxer state shared with the encoder threads
    val lock = Any()
    /** 序列化 segment 停止：避免并发释放同一套 codec */
    val encoderSwitchLock = Any()

    fun setFrameProvider(provider: (() -> Bitmap?)?) { frameProvider = provider }

    fun getAudioGainDb(): StateFlow<Float> = audioGainDb

    /**
     * A running buffer is stopped and restarted so startNewSegment reads the new size and bitrate;
     * when idle the value is just stored.
     */
    fun setQuality(q: ReplayQuality) {
        val wasRunning = _isRunning.value
        if (wasRunning) stopReplay()
        _quality.value = q
        if (wasRunning) startReplay()
    }

    // ==================== Segmented Buffer ====================

    fun startReplay() {
        // A second start while running is a no-op.
        if (running.get()) return
        val q = _quality.value
        Log.i("ReplayBuffer", "★ 回放缓冲启动 | quality=$q (${q.width}x${q.height}@${q.bitrate/1_000_000}Mbps) | " +
            "duration=${_rotationSeconds.value}秒 | frameProvider=${if (frameProvider != null) "set" else "NULL"}")
        // Set before startNewSegment because the audio thread it spawns loops only while running
        // is true.
        running.set(true)
        _isRunning.value = true

        try {
            startNewSegment()
            // startNewSegment catches its own errors and leaves videoEncoder null, so this check
            // turns that into an exception and the catch below rolls the state back.
            check(videoEncoder != null) { "startNewSegment failed" }
            // The rotation chain is started only after a segment opened.
            scheduleRotation()
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "回放缓冲启动异常: ${e.message}")
            CrashReporter.logMessage("ReplayBuffer start failed: ${e.message}")
            CrashReporter.recordException(e)
            // Rolled back so a later startReplay can try again.
            running.set(false)
            _isRunning.value = false
        }

        Log.i("ReplayBuffer", "回放缓冲已启动")
    }

    fun stopReplay() {
        // getAndSet lets exactly one caller through; repeated stops return here.
        if (!running.getAndSet(false)) return
        _isRunning.value = false
        _bufferedDuration.value = 0
        // Drops the pending rotation post; a rotation already queued checks running under
        // encoderSwitchLock and returns.
        handler.removeCallbacksAndMessages(null)
        // Filed segments are kept, so saveReplay can still copy footage after a stop.
        stopSegment()
        // Keep segment files on stop
        Log.d("ReplayBuffer", "回放缓冲已停止")
    }

    fun stopSegment() {
        synchronized(encoderSwitchLock) {
            var encoder: MediaCodec?
            var mux: MediaMuxer?
            var wasStarted: Boolean
            var capThread: Thread?
            var audThread: Thread?

            // Snapshot and clear references under lock; join outside the lock.
            synchronized(lock) {
                encoder = videoEncoder
                mux = muxer
                wasStarted = muxerStarted
                capThread = captureThread
                audThread = audioThread

                // Clear references so subsequent isCurrentSegment() returns false
                videoEncoder = null
                muxer = null
                captureThread = null
            }

            // Nothing open means nothing to close, which makes repeated calls harmless.
            if (encoder == null && mux == null && capThread == null && audThread == null) return

            // Wait for encoder threads to exit
            try { capThread?.join(6000) } catch (_: InterruptedException) {}
            audioThread?.join(3000)

            // Clear audio state
            synchronized(lock) {
                audioThread = null
                audioEncoder = null
                audioTrackIndex = -1
                pcmQueue.clear()
            }

            // Release encoder
            encoder?.apply { try { stop(); release() } catch (e: Exception) { Log.w("ReplayBuffer", "释放 video encoder 异常: ${e.message}") } }

            // Release muxer
            try {
                // stop is valid only on a started muxer, so a segment whose tracks never became
                // ready is just released; its file is then empty or missing and is skipped below.
                if (wasStarted) mux?.stop()
                mux?.release()
            } catch (e: Exception) { Log.w("ReplayBuffer", "释放 muxer 异常: ${e.message}") }

            // Only add non-empty segment files
            synchronized(segments) {
                currentSegmentFile?.let {
                    if (it.exists() && it.length() > 0) {
                        segments.add(it)
                        // E.g. a segment stopped 15.4 s after it began gives 15, capped at the
                        // rotation length; maxOf keeps a short segment cut by a save from lowering
                        // the value.
                        val secs = ((System.currentTimeMillis() - segmentStartTime) / 1000).toInt()
                        _bufferedDuration.value = maxOf(_bufferedDuration.value, secs.coerceAtMost(_rotationSeconds.value))
                        // Record when the segment was added
                        segmentTimestamps[it] = SystemClock.elapsedRealtimeNanos()
                    }
                }
                // Cleared whether or not the file was filed, so saveReplay's emptiness check sees
                // only filed segments.
                currentSegmentFile = null
                // 保留最近 3 个 segment
                while (segments.size > 3) {
                    val removed = segments.removeAt(0)
                    segmentTimestamps.remove(removed)
                    PresetCache.evict(removed)
                    removed.delete()
                }
            }
        }
    }

    fun startNewSegment() {
        val q = _quality.value
        val segFile = File(segmentDir, "segment_${System.currentTimeMillis()}.mp4")
        // The timeline registered for this file is handed to the capture task below.
        val timeline = PresetCache.register(segFile)
        currentSegmentFile = segFile
        // Wall-clock start, used for the elapsed seconds in stopSegment and the rotation log.
        segmentStartTime = System.currentTimeMillis()
        var createdEncoder: MediaCodec? = null

        try {
            // 30 fps with a keyframe every 2 s; the semi-planar YUV420 colour format matches the
            // NV12 output of bitmapToNv12.
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, q.width, q.height).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, q.bitrate)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)  // 2秒一个关键帧
                setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            }

            val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            createdEncoder = enc

            // MediaCodec must be configured and started before any buffer is queued or dequeued.
            enc.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            enc.start()

            // Create muxer OUTSIDE lock
            val mux = MediaMuxer(segFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            // Publish to shared state atomically
            synchronized(lock) {
                videoEncoder = enc
                muxer = mux
                muxerStarted = false
                videoTrackIndex = -1
                audioTrackIndex = -1
                // 锁内重置 muxer 就绪标志；hasAudio 由 startAudioRecording() 成功后置位
                videoReady = false
                audioReady = false
                // hasAudio stays false unless startAudioRecording succeeds, in which case the
                // muxer starts with video alone.
                hasAudio = false
            }

            // Start audio encoder BEFORE video capture thread
            startAudioRecording(enc, mux)

            // Start capture thread
            val thread = Thread(ReplayEncoderTask(enc, mux, this, q, timeline, 1), "ReplayCapture").apply {
                // Daemon threads do not keep the process alive.
                isDaemon = true
                start()
            }
            captureThread = thread
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "启动 segment 失败: ${e.message}")
            CrashReporter.logMessage("ReplayBuffer startNewSegment failed: ${e.message}")
            CrashReporter.recordException(e)
            // 重置 encoder/muxer 引用
            videoEncoder = null
            try { createdEncoder?.stop() } catch (_: Exception) {}
            try { createdEncoder?.release() } catch (_: Exception) {}
            muxer = null
            captureThread = null
            currentSegmentFile = null
        }
    }

    fun scheduleRotation() {
        // E.g. 15 s gives a 15000 ms delay; the value is read afresh for each rotation.
        val delayMs = _rotationSeconds.value * 1000L
        Log.i("ReplayBuffer", "scheduleRotation: next rotation in ${delayMs / 1000}s")
        // Each rotation posts the next, forming a chain that stopReplay cuts with
        // removeCallbacksAndMessages.
        handler.postDelayed(::rotateSegment, delayMs)
    }

    /** Closes the current segment, opens the next and schedules the rotation after it. */
    fun rotateSegment() {
        val buffer = this
        // Held across stop and start so a save or stop cannot slip between closing one segment and
        // opening the next; stopSegment re-enters it, which Java monitors allow.
        synchronized(buffer.encoderSwitchLock) {
            // Catches a rotation that was already dequeued when stopReplay ran.
            if (!buffer.running.get()) return
            Log.i("ReplayBuffer", "★ segment 轮换触发 | elapsed=${(System.currentTimeMillis() - buffer.segmentStartTime) / 1000}s")
            buffer.stopSegment()
            buffer.startNewSegment()
            buffer.scheduleRotation()
        }
    }

    // ==================== Audio ====================

    /**
     * Start the audio encoder and its encoder thread for replay recording.
     */
    fun startAudioRecording(vidEncoder: MediaCodec, mux: MediaMuxer) {
        var createdAudio: MediaCodec? = null
        try {
            val sampleRate = 48000
            val channelCount = 2
            val bitRate = 128_000
            val minBufSize = AudioRecord.getMinBufferSize(
                sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT
            )
            // getMinBufferSize returns a negative error code on failure, so 4096 is used then.
            val pcmBufSize = if (minBufSize > 0) minBufSize else 4096

            // AAC encoder
            val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                // Input buffers sized at twice the PCM buffer, leaving room for chunks larger than
                // the minimum.
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, pcmBufSize * 2)
            }
            val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            createdAudio = enc
            enc.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            enc.start()

            // Clear old PCM data when switching to the new encoder
            synchronized(lock) {
                audioEncoder = enc
                hasAudio = true  // 此时 audio encoder 已就绪
                pcmQueue.clear()
            }

            // Audio encoder thread
            val audioEnc = enc
            val videoEnc = vidEncoder
            val mymux = mux
            // The thread owns this encoder from here: it stops and releases it when its loop ends.
            val audioThread = Thread({ runAudioEncoder(audioEnc) }, "ReplayAudioEncoder").apply {
                isDaemon = true
                start()
            }
            this.audioThread = audioThread
            Log.i("ReplayBuffer", "Audio encoder started (shared PCM from AudioPassthrough, 48kHz stereo AAC)")
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "startAudioRecording failed: ${e.message}", e)
            CrashReporter.logMessage("ReplayBuffer startAudioRecording failed: ${e.message}")
            CrashReporter.recordException(e)
            // Reset audio encoder on failure to prevent partial state
            try { createdAudio?.stop() } catch (_: Exception) {}
            try { createdAudio?.release() } catch (_: Exception) {}
            // hasAudio is set only after the encoder starts, so a failure before that leaves the
            // muxer free to start on video alone.
            audioEncoder = null
        }
    }

    // ==================== Save ====================

    fun saveReplay(): File? {
        // Nothing filed and nothing recording means there is nothing to save.
        synchronized(segments) {
            if (segments.isEmpty() && currentSegmentFile == null) {
                Log.w("ReplayBuffer", "无可用缓冲数据")
                return null
            }
        }

        // 先停止当前录制 segment
        stopSegment()

        val durationSec = _rotationSeconds.value
        // Named by save time and placed in the cache directory, outside replay_buffer, so segment
        // trimming never deletes it.
        val replayFile = File(segmentDir.parentFile, "JD-Replay-${System.currentTimeMillis()}.mp4")

        // 持 segments 锁选择并复制段
        synchronized(segments) {
            // stopSegment() has already added currentSegmentFile to segments if it was non-empty.
            val candidates = segments.filter { it.exists() && it.length() > 0 }

            if (candidates.isEmpty()) {
                Log.w("ReplayBuffer", "无有效缓冲文件 (segments=${segments.size})")
                return null
            }

            // 两段及以上时取最后两段中较大的一段；单段时用唯一段。
            val bestFile = if (candidates.size >= 2) {
                val seg0 = candidates[candidates.size - 2]  // 倒数第二段
                val seg1 = candidates.last()                 // 倒数第一段
                if (seg0.length() < seg1.length()) seg1 else seg0
            } else {
                candidates.last()
            }

            // Recorded time of the chosen segment
            val encStart = segmentTimestamps[bestFile] ?: 0L
            replayStartTimeMs = encStart

            // Copy chosen segment to replay file
            try {
                // Overwrites any existing file of the same name.
                bestFile.copyTo(replayFile, true)
                // 将 segment 的配方时间线关联到回放文件
                val timelines = PresetCache.entries
                val track = timelines[bestFile.absolutePath]
                if (track != null) {
                    timelines[replayFile.absolutePath] = track
                }
            } catch (e: Exception) {
                Log.e("ReplayBuffer", "复制 segment 失败: ${e.message}")
                CrashReporter.logMessage("ReplayBuffer saveReplay copy failed: ${e.message}")
                CrashReporter.recordException(e)
                return null
            }
            Log.i("ReplayBuffer", "★ 回放已保存: ${replayFile.name} " +
                "(请求 ${durationSec}秒, 源=${bestFile.name}, ${bestFile.length()/1024}KB, " +
                "可用segments=${candidates.size}, 全部segments=${segments.size})")
        }

        // Restart segment buffer unless a rotation has already opened one
        synchronized(encoderSwitchLock) {
            // Reopens only if still running and no rotation has already opened a segment;
            // encoderSwitchLock keeps both from opening one at once.
            if (running.get() && videoEncoder == null) {
                startNewSegment()
            }
        }

        // Runs on the caller's thread after recording has been reopened.
        onClipSaved?.invoke(replayFile)
        return replayFile
    }

    // ==================== Encoder Thread ====================

    fun drainEncoder(
        encoder: MediaCodec, mux: MediaMuxer,
        bufferInfo: MediaCodec.BufferInfo, timeline: RecipeTrack
    ) {
        // Waits 1 ms for the first output, then drains with no wait; any other negative code, such
        // as try-again-later, ends the loop.
        var outIndex = encoder.dequeueOutputBuffer(bufferInfo, 1000L) // 1ms timeout
        while (outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            when (outIndex) {
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    // Add video track INSIDE lock to ensure muxer state is consistent
                    synchronized(lock) {
                        // Returns from the whole drain when the segment was replaced or the muxer
                        // already started, since addTrack on a started muxer fails.
                        if (muxerStarted || muxer != mux) {
                            // Segment already stopped, don't add track
                            return
                        }
                        val format = encoder.outputFormat
                        videoTrackIndex = mux.addTrack(format)
                        videoReady = true
                        // Starts the muxer only if audio is ready too; otherwise the audio thread
                        // starts it once its track is added.
                        maybeStartMuxer(mux)
                    }
                }
                else -> {
                    val size = bufferInfo.size
                    val flags = bufferInfo.flags
                    // Take this frame's recipe from the timeline
                    val recipe = if (size > 0 && (flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                        timeline.take(bufferInfo.presentationTimeUs) else null

                    if (flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Skip codec config data
                    } else if (muxerStarted && videoTrackIndex >= 0) {
                        val buf = encoder.getOutputBuffer(outIndex)
                        if (buf != null) {
                            // Only write if this muxer is still the active one.
                            synchronized(lock) {
                                val isCurrent = muxerStarted && videoTrackIndex >= 0
                                    && this.muxer === mux
                                if (isCurrent) {
                                    try {
                                        mux.writeSampleData(videoTrackIndex, buf, bufferInfo)
                                        // 帧已写入 muxer，在其 PTS 上记录配方关键帧
                                        if (recipe != null) {
                                            // Keyframe is added only after a successful write, at
                                            // the frame's own timestamp.
                                            timeline.addKeyframe(bufferInfo.presentationTimeUs, recipe)
                                        }
                                    } catch (_: Exception) {
                                        // Write failures are ignored
                                    }
                                }
                            }
                        }
                    }
                    // Every dequeued buffer is released, written or not, so the encoder does not
                    // run out of output buffers.
                    encoder.releaseOutputBuffer(outIndex, false)
                }
            }
            outIndex = encoder.dequeueOutputBuffer(bufferInfo, 0L)
        }
    }

    /** 检查当前 segment 的 encoder+muxer 是否仍有效 */
    fun isCurrentSegment(enc: MediaCodec, mux: MediaMuxer): Boolean =
        synchronized(lock) { enc === videoEncoder && mux === muxer }

    /** Must be called with lock held */
    fun maybeStartMuxer(mux: MediaMuxer) {
        // Video ready (and audio if present) → start muxer
        if (!muxerStarted && videoReady && (!hasAudio || audioReady)) {
            mux.start()
            muxerStarted = true
            Log.i("ReplayBuffer", "★ Muxer started (video=$videoTrackIndex, audio=$audioTrackIndex, hasAudio=$hasAudio)")
        }
    }

    /** The replay audio encoder thread: queued PCM into the AAC encoder, encoded audio into the segment's muxer. */
    fun runAudioEncoder(encoder: MediaCodec) {
        val replayBuffer = this
        // Urgent-audio priority so PCM is drained before the 64-slot queue fills.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        val bufferInfo = MediaCodec.BufferInfo()

        try {
            Log.i("ReplayBuffer", "Audio encoder thread started (shared PCM consumer)")
            // Ends when the buffer stops or stopSegment clears videoEncoder; the 100 ms poll lets
            // an idle thread notice within about that time.
            while (replayBuffer.running.get() && replayBuffer.videoEncoder != null) {
                val pcmData = replayBuffer.pcmQueue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                val inputIndex = encoder.dequeueInputBuffer(5000)
                if (inputIndex >= 0) {
                    val inputBuffer = encoder.getInputBuffer(inputIndex)
                    inputBuffer?.clear()
                    inputBuffer?.put(pcmData, 0, pcmData.size)
                    // Timestamp is the time of queuing, in microseconds; a chunk with no free
                    // input buffer after 5 ms is dropped.
                    encoder.queueInputBuffer(inputIndex, 0, pcmData.size, System.nanoTime() / 1000, 0)
                }

                // Re-read each pass; a null muxer means the segment was stopped, so the loop
                // exits.
                val muxerRef = replayBuffer.muxer ?: break
                while (true) {
                    val outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 1000)
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        synchronized(replayBuffer.lock) {
                            replayBuffer.audioTrackIndex = muxerRef.addTrack(encoder.outputFormat)
                            replayBuffer.audioReady = true
                            replayBuffer.maybeStartMuxer(muxerRef)
                        }
                        Log.i("ReplayBuffer", "Audio format ready, trackIndex=${replayBuffer.audioTrackIndex}")
                    } else if (outputIndex >= 0) {
                        // Codec config buffers are released and skipped; the inner loop continues
                        // draining.
                        if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            encoder.releaseOutputBuffer(outputIndex, false)
                            continue
                        }

                        val outputBuffer = encoder.getOutputBuffer(outputIndex)
                        // Audio is written only once video is ready and the audio track exists;
                        // earlier output is released unwritten, and a failed write is swallowed.
                        if (outputBuffer != null && replayBuffer.videoReady && replayBuffer.audioTrackIndex >= 0) {
                            synchronized(replayBuffer.lock) {
                                try {
                                    muxerRef.writeSampleData(replayBuffer.audioTrackIndex, outputBuffer, bufferInfo)
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                        encoder.releaseOutputBuffer(outputIndex, false)
                    } else {
                        // Try-again or other codes return to polling PCM.
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "Audio encoder loop error: ${e.message}", e)
            runCatching { FirebaseCrashlytics.getInstance().log("ReplayBuffer audio encoder loop error: ${e.message}") }
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        } finally {
            // Runs however the loop ends, so this encoder is always stopped, released and its
            // queued PCM dropped.
            try {
                encoder.stop()
            } catch (ignored: Exception) {
            }
            try {
                encoder.release()
            } catch (ignored: Exception) {
            }
            replayBuffer.pcmQueue.clear()
            Log.i("ReplayBuffer", "Audio encoder thread finished")
        }
    }
}
