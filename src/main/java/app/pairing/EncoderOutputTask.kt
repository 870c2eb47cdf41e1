package app.pairing

import android.media.MediaCodec
import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.capture.FileLogger
import com.brariria.capturestudio.screenshare.ScreenShareService
import kotlinx.coroutines.flow.update

/**
 * kind 0 drains the encoder and kind 1 sets an int state and clears a state. kind 2 calls a
 * callback and clears a flag. Any other kind stores and saves recordingStartDelay.
 */
class EncoderOutputTask private constructor(
    private val kind: Int,
    private val value: Int,
    private val target: Any?,
    private val state: Any?,
) : Callback {
    /**
     * This constructor takes value before kind.
     */
    constructor(value: Int, kind: Int, state: MutableState<*>, target: Any?) : this(kind, value, target, state)

    constructor(clearReason: Int, flagTarget: (Int) -> Unit, flagSink: MutableState<Boolean?>) :
        this(2, clearReason, flagTarget, flagSink)

    constructor(service: ScreenShareService, codec: MediaCodec, generation: Int) :
        this(0, generation, service, codec)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val service = target as ScreenShareService
                val codec = state as MediaCodec
                val generation = value
                val info = MediaCodec.BufferInfo()
                try {
                    // Drains encoded output until the service stops or a newer encoder replaces this one.
                    while (!service.stopping && service.encoderGeneration.get() == generation) {
                        // The 10_000 µs (10 ms) wait keeps the loop rechecking stopping and the
                        // generation.
                        val index = codec.dequeueOutputBuffer(info, 10_000L)
                        // These checks are repeated under encoderLock because stopping or the
                        // generation may have changed while dequeue was waiting.
                        val keepDraining = synchronized(service.encoderLock) {
                            if (service.stopping || service.encoderGeneration.get() != generation) {
                                false
                            } else {
                                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    service.onOutputFormatChanged(codec.outputFormat)
                                } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER && index >= 0) {
                                    val outputBuffer = codec.getOutputBuffer(index)
                                    val bytes = if (outputBuffer != null) {
                                        // Working on a duplicate leaves the codec buffer's
                                        // position and limit untouched. For offset 0 and size
                                        // 1500, exactly 1500 bytes are copied.
                                        val buffer = outputBuffer.duplicate()
                                        buffer.position(info.offset)
                                        buffer.limit(info.offset + info.size)
                                        ByteArray(info.size).also { buffer.get(it) }
                                    } else {
                                        ByteArray(0)
                                    }
                                    if (bytes.isNotEmpty()) {
                                        // Codec-config buffers go to onCodecConfig and are never
                                        // sent as frames.
                                        if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                            service.onCodecConfig(Handshake.wrapPayload(bytes))
                                        } else {
                                            val keyFrame = (info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                                            service.sendFrame(
                                                Handshake.wrapPayload(bytes),
                                                keyFrame,
                                                info.presentationTimeUs,
                                            )
                                            if (
                                                service.idleGapPolicy.shouldRequestKeyFrame(
                                                    keyFrame,
                                                    SystemClock.elapsedRealtimeNanos(),
                                                    service.receivers.isNotEmpty(),
                                                )
                                            ) {
                                                FileLogger.info("VeltroLinkSender", "stage=idle_gap_keyframe_requested")
                                                service.requestKeyFrame()
                                            }
                                            val fps = service.fpsMeter.sample(SystemClock.elapsedRealtimeNanos())
                                            if (fps != null) {
                                                // Measured fps is written only while the status is
                                                // active, so a stopped status is not changed.
                                                AppState.mutableStatus.update { current ->
                                                    if (current.isActive()) current.copy(measuredFps = fps) else current
                                                }
                                            }
                                        }
                                    }
                                    // Every dequeued buffer is released, including empty ones, so
                                    // the codec does not run out of output buffers.
                                    codec.releaseOutputBuffer(index, false)
                                }
                                true
                            }
                        }
                        if (!keepDraining) {
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Errors after stopping, or from a replaced encoder, are dropped. Only the
                    // current encoder reports.
                    if (!service.stopping && service.encoderGeneration.get() == generation) {
                        service.stopWithError(e.message ?: "H.264 encoder stopped")
                    }
                }
            }
            1 -> {
                (target as MutableIntState).intValue = value
                (state as MutableState<Any?>).value = null
            }
            2 -> {
                (target as (Int) -> Unit)(value)
                (state as MutableState<Boolean?>).value = false
            }
            else -> {
                (state as MutableIntState).intValue = value
                (target as CaptureViewModel).preferences.edit().putInt("recordingStartDelay", value).apply()
            }
        }
    }
}
