/*
 * Runs on its own thread to read PCM from the AudioRecord, feed it to the MediaCodec encoder and
 * write the encoded samples into a MediaMuxer shared with the UvcEngine. The main loop runs while
 * the engine's recordingActive flag is set and idles while pausedFlag is set. Every muxer call
 * goes through recorder.muxerLock. The audio track is added when the encoder reports its format,
 * after which the engine may start the muxer. When recording stops, the thread sends end-of-stream
 * and drains the rest, and the finally block stops and releases both the recorder and the encoder
 * on every exit path.
 */
package app.capture

import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMuxer
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * bufferSize sets both the PCM array length and the most bytes asked for in one read.
 */
class AudioEncoderThread(
    val recorder: UvcEngine,
    val audioRecord: android.media.AudioRecord,
    val encoder: MediaCodec,
    val muxer: MediaMuxer,
    val bufferSize: Int
) : Runnable {
    override fun run() {
        // Urgent audio priority lets reads keep pace with capture, so the microphone buffer does
        // not overrun.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)

        val bufferInfo = MediaCodec.BufferInfo()
        val pcm = ByteArray(bufferSize)
        // Stays -1 until this thread adds the audio track, and every sample write is skipped while
        // it is negative.
        var trackIndex = -1

        try {
            audioRecord.startRecording()
            Log.i("UvcEngine", "Audio capture thread started for recording")

            while (recorder.recordingActive.get()) {
                // While paused, no PCM is read and the encoder gets no input. recordingActive is
                // still checked every 50 ms, so a stop also ends a pause.
                if (recorder.pausedFlag.value) {
                    Thread.sleep(50L)
                    continue
                }

                // Zero or negative results, which are AudioRecord error codes, skip the encoder
                // for this pass.
                val read = audioRecord.read(pcm, 0, bufferSize)
                if (read > 0) {
                    // Waits at most 5 ms for a free input buffer; if none comes, this chunk of PCM
                    // is lost.
                    val inputIndex = encoder.dequeueInputBuffer(5000L)
                    if (inputIndex >= 0) {
                        val inputBuffer = encoder.getInputBuffer(inputIndex)
                        inputBuffer?.clear()
                        inputBuffer?.put(pcm, 0, read)
                        // The timestamp is the monotonic clock in microseconds, so 2,000,000,000
                        // ns becomes 2,000,000 µs.
                        encoder.queueInputBuffer(
                            inputIndex,
                            0,
                            read,
                            System.nanoTime() / 1000,
                            0
                        )
                    }
                }

                // Drain every output buffer that is ready before reading more PCM
                while (true) {
                    // With a 1 ms timeout, any negative index other than a format change ends this
                    // drain pass.
                    val outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 1000L)
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        val dropped = try {
                            synchronized(recorder.muxerLock) {
                                // A track can only be added before the muxer starts, and only if
                                // the engine expects audio.
                                if (recorder.hasAudio && !recorder.muxerStarted) {
                                    trackIndex = muxer.addTrack(encoder.outputFormat)
                                    recorder.audioTrackIndex = trackIndex
                                    recorder.audioTrackReady = true
                                    recorder.startMuxerIfReady(muxer)
                                    false
                                } else {
                                    true
                                }
                            }
                        } catch (e: IllegalStateException) {
                            // If the muxer is in the wrong state, the engine is told and the
                            // thread ends, and finally still releases everything.
                            recorder.handleMuxerFailure("Audio addTrack failed (muxer stopped/uninitialized)", e)
                            return
                        }
                        if (dropped) {
                            // The muxer already runs without audio, so this thread has nothing left to do
                            Log.i("UvcEngine", "Audio format arrived after video-only muxer start; dropping audio track")
                            FileLogger.warn("UvcEngine", "Recording audio track dropped after format timeout")
                            return
                        }
                        Log.i("UvcEngine", "Audio format ready, trackIndex=$trackIndex")
                        continue
                    }
                    if (outputIndex < 0) {
                        break
                    }
                    // Codec config data reaches the muxer through the output format passed to
                    // addTrack, so these buffers are not written.
                    if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoder.releaseOutputBuffer(outputIndex, false)
                        continue
                    }
                    val outputBuffer = encoder.getOutputBuffer(outputIndex)
                    // Samples produced before the muxer starts are released without being written,
                    // so they are lost.
                    if (outputBuffer != null && recorder.muxerStarted && trackIndex >= 0) {
                        synchronized(recorder.muxerLock) {
                            try {
                                muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo)
                            } catch (e: IllegalStateException) {
                                recorder.handleMuxerFailure("Audio writeSampleData failed (muxer stopped/uninitialized)", e)
                                return
                            } catch (e: Exception) {
                                // Other write errors are only logged. The buffer is still released
                                // and encoding goes on.
                                Log.e("UvcEngine", "Audio writeSampleData failed: ${e.message}", e)
                            }
                        }
                    }
                    encoder.releaseOutputBuffer(outputIndex, false)
                }
            }

            // The end-of-stream marker is an empty buffer. If no input buffer frees up within 5
            // ms, it is never queued, and the drain below ends only on its timeout.
            val inputIndex = encoder.dequeueInputBuffer(5000L)
            if (inputIndex >= 0) {
                encoder.queueInputBuffer(
                    inputIndex,
                    0,
                    0,
                    System.nanoTime() / 1000,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
            }

            // Write out what is left until the end-of-stream buffer comes back
            while (true) {
                // Any negative index, including a format change, ends the final drain.
                val outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 5000L)
                if (outputIndex < 0) {
                    break
                }
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    encoder.releaseOutputBuffer(outputIndex, false)
                    break
                }
                val outputBuffer = encoder.getOutputBuffer(outputIndex)
                if (outputBuffer != null && recorder.muxerStarted && trackIndex >= 0) {
                    synchronized(recorder.muxerLock) {
                        try {
                            // Write errors during the final drain are ignored so that shutdown can
                            // finish.
                            muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo)
                        } catch (e: Exception) {
                        }
                    }
                }
                encoder.releaseOutputBuffer(outputIndex, false)
            }
        } catch (e: Exception) {
            Log.e("UvcEngine", "Audio encoder loop error: ${e.message}", e)
            FileLogger.error(
                "UvcEngine",
                "Recording audio encoder failed: ${e.javaClass.simpleName}: ${e.message}"
            )
            // runCatching keeps a reporting failure from escaping this handler.
            runCatching { FirebaseCrashlytics.getInstance().log("UVC audio encoder loop error: ${e.message}") }
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        } finally {
            // Each teardown step has its own try, so one failure does not skip the later steps.
            try {
                audioRecord.stop()
            } catch (e: Exception) {
            }
            try {
                audioRecord.release()
            } catch (e: Exception) {
            }
            try {
                encoder.stop()
            } catch (e: Exception) {
            }
            try {
                encoder.release()
            } catch (e: Exception) {
            }
            Log.i("UvcEngine", "Audio encoder thread finished")
        }
    }
}
