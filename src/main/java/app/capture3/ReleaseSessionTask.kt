package app.capture3

import android.media.MediaCodec
import android.media.MediaMuxer
import android.os.Process
import android.util.Log
import app.android.CrashReporter
import java.util.concurrent.TimeUnit

/**
 * Encoder-thread body posted by [ReplayBuffer.startAudioRecording]; [kind] 5 is the replay audio
 * encoder: it feeds the PCM that AudioPassthrough queues into the AAC encoder and writes the
 * encoded audio into the current segment's muxer.
 */
class ReleaseSessionTask(
    private val target: Any,
    private val encoder: Any,
    private val videoEncoder: Any,
    private val muxer: Any,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            5 -> encodeReplayAudio(target as ReplayBuffer, encoder as MediaCodec, videoEncoder as MediaCodec, muxer as MediaMuxer)
        }
    }

    private fun encodeReplayAudio(buffer: ReplayBuffer, enc: MediaCodec, videoEnc: MediaCodec, mux: MediaMuxer) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        val bufferInfo = MediaCodec.BufferInfo()
        try {
            // Runs while the buffer records and this segment's encoders are the current ones.
            while (buffer.running.get() && buffer.isCurrentSegment(videoEnc, mux)) {
                val pcm = buffer.pcmQueue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                val inputIndex = enc.dequeueInputBuffer(5000)
                if (inputIndex >= 0) {
                    val input = enc.getInputBuffer(inputIndex)
                    input?.clear()
                    input?.put(pcm, 0, pcm.size)
                    enc.queueInputBuffer(inputIndex, 0, pcm.size, System.nanoTime() / 1000, 0)
                }
                while (true) {
                    val outIndex = enc.dequeueOutputBuffer(bufferInfo, 1000)
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        synchronized(buffer.lock) {
                            if (buffer.muxerStarted || buffer.muxer !== mux) return
                            buffer.audioTrackIndex = mux.addTrack(enc.outputFormat)
                            buffer.audioReady = true
                            buffer.maybeStartMuxer(mux)
                        }
                    } else if (outIndex >= 0) {
                        val out = enc.getOutputBuffer(outIndex)
                        val isConfig = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                        if (out != null && !isConfig && bufferInfo.size > 0) {
                            synchronized(buffer.lock) {
                                if (buffer.muxerStarted && buffer.audioTrackIndex >= 0 && buffer.muxer === mux) {
                                    try {
                                        mux.writeSampleData(buffer.audioTrackIndex, out, bufferInfo)
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                        }
                        enc.releaseOutputBuffer(outIndex, false)
                    } else {
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ReplayBuffer", "Audio encoder loop error: ${e.message}", e)
            CrashReporter.logMessage("ReplayBuffer audio encoder loop error: ${e.message}")
            CrashReporter.recordException(e)
        } finally {
            try { enc.stop() } catch (_: Exception) {}
            try { enc.release() } catch (_: Exception) {}
            buffer.pcmQueue.clear()
        }
    }
}
