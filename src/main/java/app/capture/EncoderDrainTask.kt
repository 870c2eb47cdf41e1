/*
 * Drains a recorder's encoder into its muxer on a worker thread, or asks the recorder to open an
 * external camera when mode is not 0. In mode 0 the loop runs until the recorder's encoding flag
 * clears, the codec throws IllegalStateException, or an end-of-stream buffer arrives. The muxer is
 * started lazily on the first output-format change. This works because a track has to be added
 * before it starts, and samples that come out before then are dropped. The recorder's
 * muxerStarted, encoderTrackIndex, pause totals and state flows are read and written here, so they
 * are shared with whatever code starts and stops recording.
 */
package app.capture

import android.media.MediaCodec
import android.util.Log
import app.capture3.Camera2UvcCapture

/**
 * mode 0: drains the encoder output into the muxer while encoding is active.
 * any other mode: tries to open an external camera.
 */
class EncoderDrainTask(
    @JvmField val recorder: Camera2UvcCapture,
    @JvmField val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val codec = recorder.encoder ?: return
                val m = recorder.muxer ?: return

                val bufferInfo = MediaCodec.BufferInfo()
                while (recorder.encoding.get()) {
                    val num: Int
                    try {
                        // The timeout is 10000 µs, so when no output is ready the loop comes back
                        // about every 10 ms to recheck the encoding flag. Any other negative
                        // status falls to the empty branch and the loop simply retries.
                        num = codec.dequeueOutputBuffer(bufferInfo, 10000L)
                    } catch (e: IllegalStateException) {
                        Log.w("UvcCaptureManager", "编码器状态异常: ${e.message}")
                        break
                    }

                    when {
                        num == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            // The guard keeps a repeated format change from adding a second track
                            // or starting the muxer again, since MediaMuxer does not accept tracks
                            // after start.
                            if (!recorder.muxerStarted) {
                                val fmt = codec.outputFormat
                                recorder.encoderTrackIndex = m.addTrack(fmt)
                                m.start()
                                recorder.muxerStarted = true
                                Log.d("UvcCaptureManager", "Muxer 已启动，格式: $fmt")
                            }
                        }
                        num >= 0 -> {
                            val buf = codec.getOutputBuffer(num) ?: continue
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                // codec config data is not written as a sample
                                bufferInfo.size = 0
                            }
                            // Samples produced while paused are released without being written, so
                            // the pause leaves a gap that the timestamp shift below closes.
                            if (bufferInfo.size > 0 && recorder.muxerStarted && !recorder.pausedState.value) {
                                // shift timestamps back by the total paused time
                                bufferInfo.presentationTimeUs =
                                    0L.coerceAtLeast(bufferInfo.presentationTimeUs - recorder.pausedTotalNanos / 1000)
                                m.writeSampleData(recorder.encoderTrackIndex, buf, bufferInfo)
                            }
                            // Every dequeued buffer is returned to the codec whether or not it was
                            // written, so the codec does not run out of output buffers.
                            codec.releaseOutputBuffer(num, false)
                            if (recorder.recordingState.value && !recorder.pausedState.value) {
                                // elapsed recording time in milliseconds, paused time excluded
                                val elapsed = (System.nanoTime() - recorder.recordStartNanos - recorder.pausedTotalNanos) / 1_000_000
                                recorder.elapsedState.value = elapsed
                                recorder.outputFile?.let { f -> recorder.bytesWrittenFlow.value = f.length() }
                            }
                            // The end-of-stream check comes after the release so the last buffer
                            // is still returned. The countDown lets a thread waiting on stopLatch
                            // go on once the final sample is handled.
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                recorder.stopLatch?.countDown()
                                break
                            }
                        }
                        else -> {}
                    }
                }
            }

            else -> recorder.attemptOpenExternal()
        }
    }
}
