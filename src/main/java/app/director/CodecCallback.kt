/*
 * Receives asynchronous MediaCodec events for one of MediaEncoder's codecs, the audio codec when
 * audio is true, and moves encoded output into the encoder's muxer and sampleSink. Samples that
 * arrive before the muxer has started wait in pendingSamples. The format callback starts the muxer
 * once every expected track exists, then flushes those samples in order. End-of-stream flags from
 * both tracks lead to finish, and any exception leads to finish(false).
 */
package app.director

import android.media.MediaCodec
import android.media.MediaFormat

class CodecCallback(
    val encoder: MediaEncoder,
    val audio: Boolean
) : MediaCodec.Callback() {
    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        // Only the audio codec takes buffer input; each free index is queued so drainInput can
        // fill it.
        if (!encoder.stopped.get() && audio) {
            try {
                encoder.availableInputBuffers.addLast(index)
                encoder.drainInput()
            } catch (e: Exception) {
                encoder.finish(false)
            }
        }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        if (encoder.stopped.get()) {
            runCatching { codec.releaseOutputBuffer(index, false) }
            return
        }
        try {
            // Codec-config buffers are skipped because that data reaches the muxer through the
            // format passed to addTrack.
            if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                val bytes = requireNotNull(codec.getOutputBuffer(index)).duplicate().apply {
                    position(info.offset)
                    limit(info.offset + info.size)
                }.run {
                    ByteArray(info.size).also { get(it) }
                }
                val adjusted = (info.presentationTimeUs - encoder.startTimeUs).coerceAtLeast(0)
                val sample = AudioSample(audio, bytes, adjusted, info.flags)
                if (encoder.muxerStarted) {
                    MediaEncoder.writeSample(encoder, sample)
                } else {
                    // Held back until the muxer has all its tracks and has started.
                    if (encoder.pendingBytes + bytes.size > 2_000_000) {
                        // For example, 1,900,000 pending bytes plus a 200,000-byte sample exceed
                        // the 2,000,000 cap, and the throw lands in the catch below as
                        // finish(false).
                        throw IllegalStateException("Track format unavailable")
                    }
                    encoder.pendingSamples.addLast(sample)
                    encoder.pendingBytes += bytes.size
                }
            }
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                if (audio) encoder.audioEos = true else encoder.videoEos = true
                if (encoder.videoEos && encoder.audioEos) {
                    // Success also needs at least one written video sample.
                    encoder.finish(encoder.videoFrameCount > 0)
                }
            }
        } catch (e: Exception) {
            encoder.finish(false)
        } finally {
            // Runs on every path through the try; runCatching covers a codec that finish has
            // already released.
            runCatching { codec.releaseOutputBuffer(index, false) }
        }
    }

    override fun onError(codec: MediaCodec, error: MediaCodec.CodecException) {
        encoder.finish(false)
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        if (encoder.stopped.get()) return
        try {
            if (audio) {
                // With no muxer, the null result sets the track to 0, so the check below passes
                // and muxerStarted is set without anything being started.
                encoder.audioTrack = encoder.muxer?.addTrack(format) ?: 0
            } else {
                encoder.videoTrack = encoder.muxer?.addTrack(format) ?: 0
            }
            encoder.trackFormatListener.invoke(audio, format)
            if (encoder.videoTrack < 0 || encoder.channelCount != 0 && encoder.audioTrack < 0 || encoder.muxerStarted) return
            encoder.muxer?.start()
            encoder.muxerStarted = true
            while (encoder.pendingSamples.isNotEmpty()) {
                MediaEncoder.writeSample(encoder, encoder.pendingSamples.removeFirst())
            }
            encoder.pendingBytes = 0
        } catch (e: Exception) {
            encoder.finish(false)
        }
    }
}
