/*
 * Wraps one deferred action as a no-argument function chosen by kind. Kind 0 drains encoder
 * output, kind 2 calls a callback and then clears a flag, and other kinds write a value into
 * Compose state. Untyped target and state are cast back in invoke.
 */
package app.pairing

import android.media.MediaCodec
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.screenshare.ScreenShareService

class EncoderOutputTask private constructor(
    private val kind: Int,
    private val value: Int,
    private val target: Any?,
    private val state: Any?,
) : () -> Unit {
    /**
     * The caller picks kind here. Kind 1 needs target to be a MutableIntState; kinds other than 0
     * and 2 need state to be one and target a CaptureViewModel, otherwise invoke throws
     * ClassCastException.
     */
    constructor(value: Int, kind: Int, state: MutableState<*>, target: Any?) : this(kind, value, target, state)

    constructor(clearReason: Int, flagTarget: (Int) -> Unit, flagSink: MutableState<Boolean?>) :
        this(2, clearReason, flagTarget, flagSink)

    constructor(service: ScreenShareService, codec: MediaCodec, generation: Int) :
        this(0, generation, service, codec)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (target as ScreenShareService).drainEncoder(state as MediaCodec, value)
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
                (target as CaptureViewModel).prefs.edit().putInt("recordingStartDelay", value).apply()
            }
        }
    }
}
