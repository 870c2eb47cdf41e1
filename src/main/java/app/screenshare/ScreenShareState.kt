package app.screenshare

import app.pairing.CaptureStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Process-wide status of the screen share sender; ScreenShareService writes it, the UI reads it. */
object ScreenShareState {
    @JvmField
    val mutableStatus = MutableStateFlow(CaptureStatus())

    @JvmField
    val status: StateFlow<CaptureStatus> = mutableStatus.asStateFlow()

    fun update(transform: (CaptureStatus) -> CaptureStatus) {
        mutableStatus.update(transform)
    }
}
