package app.director

import android.media.MediaFormat
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.android.NalUnits
import app.ui2.PresetScreens
import app.ui3.TextPanel

internal class DirectorCodecCallback : Function2<Any?, Any?, Any?> {
    private val kind: Int; private val timestamp: Long; private val target: Any?; private val state: Any?

    constructor(flags: Int, k: Int, t: Long, tg: Any?, s: Any?) {
        kind = k; timestamp = t; target = tg; state = s
    }

    constructor(t: Long, s: DirectorController, tg: RtmpPublisher?) {
        kind = 0; timestamp = t; target = tg; state = s
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        when (kind) {
            0 -> {
                val p = target as RtmpPublisher?
                val owner = state as DirectorController
                val isAudio = p1 as Boolean; val fmt = p2 as MediaFormat
                // Callbacks whose generation no longer matches the controller's are dropped.
                if (p != null && timestamp == owner.recordingGeneration.get()) {
                    if (isAudio) {
                        val config = DirectorController.readByteBuffer(fmt, "csd-0")
                        // Config is sent only while publishing and not closed, and any exception
                        // aborts the publisher.
                        if (p.publishing.get() && !p.closed.get()) runCatching {
                            // A config size outside 2..64 bytes throws and so aborts.
                            require(config.size in 2..64)
                            // Type 8 is an FLV audio tag. 0xAF marks AAC audio and the next byte,
                            // 0, marks the sequence header, sent with timestamp 0.
                            p.enqueue(ProgramStreamPacket(8, p.streamId, 0, byteArrayOf(-81, 0) + config))
                        }.onFailure { p.abort() }
                    } else {
                        // MediaCodec puts the H.264 SPS in csd-0 and the PPS in csd-1.
                        val sps = DirectorController.readByteBuffer(fmt, "csd-0"); val pps = DirectorController.readByteBuffer(fmt, "csd-1")
                        if (p.publishing.get() && !p.closed.get()) runCatching {
                            p.enqueue(ProgramStreamPacket(9, p.streamId, 0, NalUnits.buildAvcDecoderConfig(sps, pps)))
                        }.onFailure { p.abort() }
                    }
                }
                return Unit
            }
            1 -> TextPanel(target as String, timestamp, state as Modifier, p1 as Composer, updateChangedFlags(49))
            else -> PresetScreens.DistributionChart(target as List<*>, timestamp, state as (Any?) -> Any?, p1 as Composer, updateChangedFlags(1))
        }
        return Unit
    }
}
