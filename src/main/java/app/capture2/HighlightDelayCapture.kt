package app.capture2

import android.util.Log
import app.capture.HighlightReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高光后延捕获倒计时
 */
internal class HighlightDelayCapture(
    private val viewModel: CaptureViewModel,
    private val seconds: Int,
    private val reason: HighlightReason,
    private val highlightId: Int
) {
    suspend operator fun invoke() {
        viewModel.replayCountdown.value = seconds
        Log.d("CaptureViewModel", "高光后延捕捉: ${seconds}s 倒计时开始")
        // While this is above 0, CallbackAdapter ignores new highlights.
        repeat(seconds) {
            kotlinx.coroutines.delay(1000)
            viewModel.replayCountdown.value = viewModel.replayCountdown.value - 1
        }
        // Runs inside this job, so cancelling highlightDelayJob during the countdown skips the
        // save.
        withContext(Dispatchers.IO) {
            highlightAutoSave(highlightId, reason, viewModel)
        }
    }
}
