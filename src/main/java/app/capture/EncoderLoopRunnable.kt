/*
 * Runs the recording thread: when audio is expected it first waits up to about 2 s for the audio
 * track, then loops copying the texture view's frame into a reused bitmap, watermarking it,
 * converting it to YUV and queueing it to the video encoder, draining output into the muxer
 * through the engine. After the loop it stops audio, sends end of stream and drains once more,
 * while finish() in the finally block releases codec and muxer and resets engine state.
 */
package app.capture

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaMuxer
import android.os.Process
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class EncoderLoopRunnable(
    private val engine: UvcEngine,
    private val codec: MediaCodec,
    private val muxer: MediaMuxer,
    private val width: Int,
    private val height: Int
) : Runnable {
    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
        if (engine.hasAudio) {
            // Wait up to 2 seconds for audio format; proceed with video-only if not available
            val deadline = System.currentTimeMillis() + 2000
            // Polls every 50 ms, leaving early when the audio track is ready or recording stops,
            // otherwise giving up once the 2 s deadline passes.
            while (System.currentTimeMillis() < deadline && engine.recordingActive.get()) {
                val formatsReady = synchronized(engine.muxerLock) {
                    engine.audioTrackReady
                }
                if (formatsReady) break
                Thread.sleep(50)
            }
            // Reading audioTrackReady and clearing hasAudio happen in one muxerLock hold, so the
            // decision matches the flag as seen at that moment.
            if (engine.recordingActive.get()) {
                // Check if formats are ready; if not, proceed without audio
                val formatsReady = synchronized(engine.muxerLock) {
                    val ready = engine.audioTrackReady
                    if (!ready) engine.hasAudio = false
                    ready
                }
                if (!formatsReady) {
                    Log.w("UvcEngine", "Audio format not ready in 2s, starting muxer without audio")
                    FileLogger.warn("UvcEngine", "Recording audio format timed out; finalizing video-only MP4")
                }
            }
        }

        val bufferInfo = MediaCodec.BufferInfo()
        val fpsSetting = engine.fpsFlag.value
        // Settings outside 10..60 fall back to 30; e.g. 24 gives an interval of 41_666_666 ns,
        // while 0 or 120 give 33_333_333 ns.
        val fps = if (fpsSetting in 10..60) fpsSetting else 30
        val frameIntervalNs = 1_000_000_000L / fps
        // One bitmap is reused for every frame and recycled in finish().
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Stays -1 until drainVideoEncoder reports a track index; each returned value is fed back
        // into the next call.
        var videoTrack = -1

        try {
            while (engine.recordingActive.get()) {
                // While paused nothing is captured or drained; the loop only polls every 50 ms.
                if (engine.pausedFlag.value == true) {
                    Thread.sleep(50)
                    continue
                }
            val loopStart = System.nanoTime()

                // A capture exception or a null textureView yields null, and that iteration only
                // drains the encoder.
                val textureBitmap = try {
                engine.textureView?.getBitmap(bmp)
                } catch (e: Exception) {
                null
                }

            if (textureBitmap != null) {
                    // No watermark is drawn once the engine is closing.
                    if (!engine.closing) {
                        WatermarkHelper.drawWatermark(textureBitmap)
                    }
                    // Waits at most 5000 µs for a free input buffer; if none is free the frame is
                    // dropped instead of blocking.
                    val inputIndex = codec.dequeueInputBuffer(5000)
                    if (inputIndex >= 0) {
                        val inputBuf = codec.getInputBuffer(inputIndex)
                        inputBuf?.clear()
                        val yuv = UvcEngine.bitmapToYuv(textureBitmap, width, height)
                        inputBuf?.put(yuv)
                        // Presentation time is microseconds from the monotonic clock.
                        val pts = System.nanoTime() / 1000
                        codec.queueInputBuffer(inputIndex, 0, yuv.size, pts, 0)
                    }
                }

                videoTrack = engine.drainVideoEncoder(codec, muxer, bufferInfo, videoTrack, endOfStream = false).first
                val elapsedNs = System.nanoTime() - loopStart
                // Sleeps out the rest of the frame interval; e.g. a 33 ms interval with 12 ms of
                // work sleeps 21 ms, and an overrun still sleeps 1 ms.
                val sleepMs = ((frameIntervalNs - elapsedNs) / 1_000_000).coerceAtLeast(1)
                Thread.sleep(sleepMs)
            }

            // Audio is stopped as soon as the loop exits, before the video end of stream is sent.
            engine.stopAudioRecording()

            // Send END OF STREAM signal
            val inputIndex = codec.dequeueInputBuffer(5000)
            if (inputIndex >= 0) {
                val pts = System.nanoTime() / 1000
                codec.queueInputBuffer(inputIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            }

            engine.drainVideoEncoder(codec, muxer, bufferInfo, videoTrack, endOfStream = true)
        } catch (e: Exception) {
            Log.e("UvcEngine", "Encoder loop error: ${e.message}", e)
            FileLogger.error("UvcEngine", "Video encoder failed: ${e.javaClass.simpleName}: ${e.message}")
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
            runCatching { FirebaseCrashlytics.getInstance().log("UVC encoder loop crashed: ${e.message}") }
        } finally {
            // Release encoder and muxer, then report the final state
            finish(bmp)
            FileLogger.info("UvcEngine", "Recording finalized: muxer=${engine.muxerStarted} videoTrack=${engine.videoTrackIndex} audioTrack=${engine.audioTrackIndex}")
        }
    }

    /**
     * Each release step is wrapped on its own so one failure does not skip the rest; muxer.stop()
     * is attempted only when the engine says the muxer started.
     */
    private fun finish(bmp: Bitmap) {
        engine.stopAudioRecording()

        try { bmp.recycle() } catch (_: Exception) {}
        try { codec.stop() } catch (_: Exception) {}
        try { codec.release() } catch (_: Exception) {}
        try { if (engine.muxerStarted) muxer.stop() } catch (_: Exception) {}
        try { muxer.release() } catch (_: Exception) {}

        // Engine fields are cleared only if they still refer to this run's objects, leaving a
        // newer recording's encoder, muxer or thread untouched.
        if (engine.videoEncoder === codec) {
            engine.videoEncoder = null
        }
        if (engine.muxer === muxer) {
            engine.muxer = null
        }
        if (engine.videoThread === Thread.currentThread()) {
            engine.videoThread = null
        }
        // Reset recording flag when encoder finishes (handles crash case)
        engine.recordingFlag.value = false
        engine.pausedFlag.value = false
        engine.resetRecordingTimers()
        Log.i("UvcEngine", "Encoder thread finished, file: ${engine.outputFile?.absolutePath}")
    }
}
