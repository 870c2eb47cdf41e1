/*
 * Keeps a rolling replay of recent capture as short MP4 segment files under the app cache, each
 * written by an H.264 encoder, an optional AAC encoder and one MediaMuxer. startReplay opens a
 * segment and posts a delayed task on the private handler thread after rotationSeconds.
 * stopEncoders tears the encoders down, joins the worker threads and files the finished segment,
 * keeping the newest three. saveReplay closes the live segment, copies one filed segment next to
 * the replay folder and reopens a segment if still active. Three monitors split the state:
 * stateLock for teardown, muxerLock for track registration and sample writes, and the segments
 * list itself.
 */
package app.capture

import android.app.Application
import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.dispatch.DispatchRunnable
import app.dispatch.TaskRunnable
import app.frame.FrameProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ReplayBuffer(context: Application) {

    companion object {
        @JvmStatic
        fun toNv12(bitmap: Bitmap, width: Int, height: Int): ByteArray {
            // Scales only when the bitmap size differs, and recycles only that scaled copy
            // afterwards, never the caller's bitmap.
            val bm = if (bitmap.width == width && bitmap.height == height) bitmap
                     else Bitmap.createScaledBitmap(bitmap, width, height, true)
            val pixels = IntArray(width * height)
            bm.getPixels(pixels, 0, width, 0, 0, width, height)
            if (bm !== bitmap) bm.recycle()
            // The output layout is NV12: a full Y plane of width*height bytes, then interleaved
            // U,V pairs starting at ui. For example, 4x2 gives 8 Y bytes plus 4 UV bytes, 12 in
            // total.
            val nv12 = ByteArray(width * height * 3 / 2)
            var yi = 0; var ui = width * height
            for (y in 0 until height) for (x in 0 until width) {
                val c = pixels[y * width + x]
                val r = (c shr 16) and 0xFF; val g = (c shr 8) and 0xFF; val b = c and 0xFF
                // Integer BT.601 limited-range conversion. Pure white (255,255,255) gives Y =
                // (56100+128)>>8 + 16 = 235 with U = V = 128, and black gives Y = 16.
                val yy = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                nv12[yi++] = yy.coerceIn(0, 255).toByte()
                // Chroma comes from the top-left pixel of each 2x2 block rather than an average,
                // giving one U,V pair per four Y samples.
                if (y % 2 == 0 && x % 2 == 0) {
                    val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                    val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                    nv12[ui++] = u.coerceIn(0, 255).toByte()
                    nv12[ui++] = v.coerceIn(0, 255).toByte()
                }
            }
            return nv12
        }
    }

    // ── 状态 ──
    val app: Application = context
    var frameProvider: FrameProvider? = null
    /**
     * _recording is set together with active in startReplay and stopReplay; observers read the
     * public read-only flow.
     */
    val _recording = MutableStateFlow(false)
    val recording: StateFlow<Boolean> = _recording.asStateFlow()
    /**
     * Rotation interval in seconds. It sets both the delay in scheduleRotation and the cap applied
     * to bufferedDuration.
     */
    val _rotationSeconds = MutableStateFlow(15)
    val rotationSeconds: StateFlow<Int> = _rotationSeconds.asStateFlow()
    /** Seconds of footage held in the filed segments, at most [rotationSeconds]. */
    val _bufferedDuration = MutableStateFlow(0)
    val bufferedDuration: StateFlow<Int> = _bufferedDuration.asStateFlow()
    /** Invoked with each replay file that [saveReplay] writes. */
    var onClipSaved: ((File) -> Unit)? = null
    /**
     * Read only when a segment starts, so setQuality restarts recording for a change to reach the
     * encoder.
     */
    val _quality = MutableStateFlow(EncodeParams.HD_1080P)
    val quality: StateFlow<EncodeParams> = _quality.asStateFlow()
    val _volume = MutableStateFlow(0f)
    val volume: StateFlow<Float> = _volume.asStateFlow()

    /**
     * Set by startReplay (and cleared again if it fails) and by stopReplay, whose getAndSet makes
     * repeated stops no-ops.
     */
    val active = AtomicBoolean(false)
    val handlerThread = HandlerThread("ReplayBuffer").also { it.start() }
    /**
     * Handler on the dedicated ReplayBuffer thread, so rotation tasks run there rather than on the
     * caller's thread.
     */
    val handler = Handler(handlerThread.looper)
    /**
     * Created on first use as cache/replay; saveReplay writes its output to the parent, the cache
     * directory itself.
     */
    val segmentDir: File by lazy { File(app.cacheDir, "replay").apply { mkdirs() } }
    val muxerLock = Any()    // 保护 videoTrackIndex/audioTrackIndex/muxerStarted
    /**
     * Reset to false for every segment. startMuxerIfReady needs the video track, and the audio
     * track when audioEnabled, registered before it starts the muxer.
     */
    @Volatile var videoTrackAdded = false
    @Volatile var audioTrackAdded = false
    // ── Segment 队列 (旋转) ──
    val segments = ArrayList<File>()
    var videoEncoder: MediaCodec? = null
    var muxer: android.media.MediaMuxer? = null
    var currentSegment: File? = null
    var segmentStartTime = 0L
    /**
     * -1 means no video track yet; drainEncoder writes samples only once this is set and the muxer
     * has started.
     */
    var videoTrackIndex = -1
    var muxerStarted = false
    var videoThread: Thread? = null
    val stateLock = Any()   // 保护 videoEncoder/muxer/audioEncoder 的状态切换
    /**
     * Pulls every ready output buffer. The first dequeue waits up to 1000 µs, later ones return at
     * once, and any other negative status, such as try-again-later, ends the loop. A format change
     * registers the video track and may start the muxer. Codec-config buffers and samples that
     * arrive before the muxer starts are dropped, but every index is still released so the encoder
     * keeps free output slots.
     */
    fun drainEncoder(codec: MediaCodec, muxer: android.media.MediaMuxer, info: MediaCodec.BufferInfo) {
        var idx = codec.dequeueOutputBuffer(info, 1000L)
        while (idx >= 0 || idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            when (idx) {
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> synchronized(muxerLock) {
                    videoTrackIndex = muxer.addTrack(codec.getOutputFormat())
                    videoTrackAdded = true
                    startMuxerIfReady(muxer)
                }
                in 0..Int.MAX_VALUE -> {
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0
                        && muxerStarted && videoTrackIndex >= 0) {
                        codec.getOutputBuffer(idx)?.let {
                            synchronized(muxerLock) {
                                try {
                                    // Write failures are swallowed, so one bad sample does not end
                                    // the drain loop.
                                    muxer.writeSampleData(videoTrackIndex, it, info)
                                } catch (_: Exception) {}
                            }
                        }
                    }
                    codec.releaseOutputBuffer(idx, false)
                }
            }
            idx = codec.dequeueOutputBuffer(info, 0L)
        }
    }

    /**
     * Returns at once when no encoder, muxer or worker thread is set. The fields are cleared
     * before joining the capture thread (up to 6 s) and the audio thread (up to 3 s), and codecs
     * are stopped only after those joins.
     */
    fun stopEncoders() { // stop operation encoders and muxer
        synchronized(stateLock) {
            val eRef = videoEncoder
            val mRef = muxer
            val mStarted = muxerStarted
            val tRef = videoThread
            val aTRef = audioThread

            if (eRef == null && mRef == null && tRef == null && aTRef == null) return

            // 将状态字段置空
            videoEncoder = null
            muxer = null
            videoThread = null
            try { tRef?.join(6000) } catch (_: InterruptedException) {} // 等待 video 线程退出
            audioThread?.join(3000) // 等待 audio drain 线程退出
            audioThread = null
            audioEncoder = null
            audioTrackIndex = -1
            audioQueue.clear()

            // 1. 停止 video encoder
            eRef?.let {
                try { it.stop(); it.release() } catch (e: Exception) {
                    Log.w("ReplayBuffer", "释放 video encoder 异常: ${e.message}")
                }
            }
            // 2. 停止 muxer
            try {
                // MediaMuxer.stop throws if start was never called, so the started flag captured
                // earlier decides whether to call it.
                if (mStarted) mRef?.stop()
                mRef?.release()
            } catch (e: Exception) {
                Log.w("ReplayBuffer", "释放 muxer 异常: ${e.message}")
            }

            // 3. segments 操作加锁保护
            synchronized(segments) {
                // 当前段加入 segments 列表
                currentSegment?.let { seg ->
                    if (seg.exists() && seg.length() > 0) {
                        // Only a non-empty file is filed. bufferedDuration takes the elapsed
                        // seconds capped at rotationSeconds and never shrinks here: a 20 s segment
                        // with rotation 15 and a previous value of 10 gives 15.
                        segments.add(seg)
                        val secs = ((System.currentTimeMillis() - segmentStartTime) / 1000).toInt()
                        _bufferedDuration.value = maxOf(_bufferedDuration.value, secs.coerceAtMost(_rotationSeconds.value))
                    }
                }
                // After clearing currentSegment, the oldest files are removed from the list and
                // deleted until three remain.
                currentSegment = null
                // 清理旧 segments，最多保留 3 个
                while (segments.size > 3) { segments.removeAt(0).delete() }
            }
        }
    }

    // audio encoder
    var audioEncoder: MediaCodec? = null
    @Volatile var audioEnabled = false
    var audioThread: Thread? = null
    val audioQueue = LinkedBlockingQueue<ByteArray>(64)
    var audioTrackIndex = -1
    private val AUDIO_SAMPLE_RATE = 48000
    private val AUDIO_CHANNELS = 2
    @Volatile var released = false

    // ── 控制 ──

    fun saveReplay(): File? {
        synchronized(segments) {
        if (segments.isEmpty() && currentSegment == null) {
            Log.w("ReplayBuffer", "无可用缓冲数据")
            return null
        }
        }
        // 停止当前编码线程与 muxer
        stopEncoders()
        val duration = _rotationSeconds.value
        val output = File(segmentDir.parentFile, "JD-Replay-${System.currentTimeMillis()}.mp4")
        synchronized(segments) {
            val validSegments = segments.filter { it.exists() && it.length() > 0 }
            if (validSegments.isEmpty()) {
                Log.w("ReplayBuffer", "无有效缓冲文件 (segments=${segments.size})")
                return null
            }
            // With two or more files, the second-newest wins unless the newest is larger. Sizes [2
            // MB, 3 MB, 1 MB] pick the 3 MB file, while [2 MB, 3 MB, 4 MB] pick the 4 MB one.
            val src = if (validSegments.size >= 2) {
                // 优先取倒数第二段
                val safeSeg = validSegments[validSegments.size - 2]
                // 若最后一段更大，用最后一段
                val cur = validSegments.last()
                if (safeSeg.length() < cur.length()) cur else safeSeg
            } else validSegments.last()
            // A failed copy is logged and reported to Crashlytics, and the method then returns
            // null.
            try {
                src.copyTo(output)
            } catch (e: Exception) {
                Log.e("ReplayBuffer", "复制 segment 失败: ${e.message}")
                try {
                    FirebaseCrashlytics.getInstance().log("ReplayBuffer saveReplay copy failed: ${e.message}")
                } catch (_: Throwable) {}
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (_: Throwable) {}
                return null
            }
            Log.i("ReplayBuffer", "★ 回放已保存: ${output.name} (请求 ${duration}秒, 源=${src.name}, ${src.length() / 1024}KB, 可用segments=${validSegments.size}, 全部segments=${segments.size})")
        }
        // 恢复录制循环
        if (active.get()) {
            startNewSegment()
        }
        onClipSaved?.invoke(output)
        return output
    }

    // ── 内部 ──

    fun scheduleRotation() {
        // For example, the default 15 s becomes a 15000 ms delay; stopReplay clears every pending
        // message on this handler.
        val delayMs = _rotationSeconds.value * 1000L
        Log.i("ReplayBuffer", "scheduleRotation: next rotation in ${delayMs / 1000}s")
        handler.postDelayed(DispatchRunnable( this,  5), delayMs)
    }

    fun setQuality(q: EncodeParams) {
        val wasRecording = _recording.value
        // Stopping and then starting makes the next startNewSegment build an encoder at the new
        // size and bitrate.
        if (wasRecording) stopReplay()
        _quality.value = q
        if (wasRecording) startReplay()
    }
    fun startReplay() {
        // Already active means a buffer is running, so a second start does nothing.
        if (active.get()) return
        val q = _quality.value
        Log.i("ReplayBuffer", "★ 回放缓冲启动 | quality=$q (${q.width}x${q.height}@${q.bitrate/1_000_000}Mbps) | duration=${_rotationSeconds.value}秒 | frameProvider=${frameProvider.let{if(it!=null)"set" else "NULL"}}")
        active.set(true)
        _recording.value = true
        try {
            // startNewSegment catches its own errors and leaves videoEncoder null, so the check
            // below turns that into an exception that resets active and recording.
            startNewSegment()
            check(videoEncoder != null) { "startNewSegment failed" }
            scheduleRotation()
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "回放缓冲启动异常: ${e.message}")
            try {
                FirebaseCrashlytics.getInstance().log("ReplayBuffer start failed: ${e.message}")
            } catch (_: Throwable) {}
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (_: Throwable) {}
            active.set(false)
            _recording.value = false
        }
        Log.i("ReplayBuffer", "回放缓冲已启动")
    }

    fun startAudioEncoder() {
        try {
            val channelConfig = AudioFormat.CHANNEL_IN_STEREO
            val audioFormat = AudioFormat.ENCODING_PCM_16BIT
            // The minimum AudioRecord buffer only sizes the encoder's input limit. An error result
            // (zero or negative) falls back to 4096, and a value such as 3840 gives a 7680-byte
            // max input.
            val minBuf = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, channelConfig, audioFormat)
            val bufSize = if (minBuf <= 0) 4096 else minBuf
            val encFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, AUDIO_SAMPLE_RATE, AUDIO_CHANNELS
            ).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, 128000)
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufSize * 2)
            }
            val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            audioEncoder = encoder
            encoder.configure(encFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            // Set only after the encoder starts, which makes startMuxerIfReady wait for an audio
            // track. It stays false on failure, so the muxer then starts with video alone.
            audioEnabled = true
            // Drops buffers queued for any earlier encoder; the queue holds at most 64.
            audioQueue.clear()

            // Runs as a daemon so it never keeps the process alive; stopEncoders joins it for up
            // to 3 s.
            val drain = Thread(TaskRunnable(2, this, encoder), "ReplayAudioEncoder")
            drain.isDaemon = true
            drain.start()
            audioThread = drain

            Log.i("ReplayBuffer", "Audio encoder started (shared PCM from AudioPassthrough, 48kHz stereo AAC)")
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "startAudioRecording failed: ${e.message}", e)
            try {
                FirebaseCrashlytics.getInstance().log("ReplayBuffer startAudioRecording failed: ${e.message}")
            } catch (_: Throwable) {}
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (_: Throwable) {}
            try {
                audioEncoder?.stop()
            } catch (_: Exception) {}
            try {
                audioEncoder?.release()
            } catch (_: Exception) {}
            audioEncoder = null
        }
    }

    /**
     * For each segment it creates a new timestamped file, a fresh H.264 encoder and muxer, and
     * reset track state, then starts the audio encoder and finally the daemon capture thread.
     */
    fun startNewSegment() {
        val q = _quality.value
        val segFile = File(segmentDir, "segment_${System.currentTimeMillis()}.mp4")
        currentSegment = segFile
        segmentStartTime = System.currentTimeMillis()
        try {
            val format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, q.width, q.height
            ).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, q.bitrate)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                // Sets a keyframe every 2 s at 30 fps; semi-planar YUV420 matches the NV12 layout
                // that toNv12 produces.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            }
            val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            videoEncoder = encoder
            muxer = android.media.MediaMuxer(segFile.absolutePath, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxerStarted = false
            videoTrackIndex = -1
            audioTrackIndex = -1
            videoTrackAdded = false
            audioTrackAdded = false
            audioEnabled = false // 恢复 false，startAudioEncoder 成功后再设 true
            // Audio is set up before the capture thread exists, and its outcome decides whether
            // the muxer waits for an audio track.
            startAudioEncoder()
            val capture = Thread(TaskRunnable(1, this, q), "ReplayCapture")
            capture.isDaemon = true
            capture.start()
            videoThread = capture
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "启动 segment 失败: ${e.message}")
            try {
                FirebaseCrashlytics.getInstance().log("ReplayBuffer startNewSegment failed: ${e.message}")
            } catch (_: Throwable) {}
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (_: Throwable) {}
            // On failure it tears down whatever was created, which also files a non-empty partial
            // file, then clears the fields.
            stopEncoders()
            videoEncoder = null
            muxer = null
            videoThread = null
            currentSegment = null
        }
    }

    /**
     * drainEncoder calls this under muxerLock. MediaMuxer needs every track added before start, so
     * this waits for video and, when audio is enabled, for audio too.
     */
    fun startMuxerIfReady(muxer: android.media.MediaMuxer) {
        if (muxerStarted) return
        // 检查 video track 是否已添加
        if (!videoTrackAdded) return
        // 检查 audio track 是否已添加（audioEnabled 为 true 则必须已添加）
        if (audioEnabled && !audioTrackAdded) return
        muxer.start()
        muxerStarted = true
        Log.i("ReplayBuffer", "★ Muxer started (video=$videoTrackIndex, audio=$audioTrackIndex, hasAudio=$audioEnabled)")
    }

    fun stopReplay() {
        // getAndSet returns early for a second stop or when recording never started.
        if (!active.getAndSet(false)) return
        _recording.value = false
        _bufferedDuration.value = 0
        // The null token removes every queued rotation task before teardown.
        handler.removeCallbacksAndMessages(null)
        stopEncoders()
        Log.d("ReplayBuffer", "回放缓冲已停止")
    }
}
