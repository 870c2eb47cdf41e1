/*
 * Counts down an extend delay before saving a highlight, publishing the seconds left in
 * replayCountdownTotal, which CallbackAdapter reads to ignore new highlights meanwhile. The save
 * then runs on the IO dispatcher.
 */
package app.capture2

import android.util.Log
import app.capture3.CaptureTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高光后延捕获倒计时
 */
internal class HighlightDelayCapture(
    private val viewModel: CaptureViewModel,
    private val seconds: Int,
    private val reason: CaptureTrigger,
    private val highlightId: Int
) {
    suspend operator fun invoke() {
        viewModel.replayCountdownTotal.value = seconds
        Log.d("CaptureViewModel", "高光后延捕捉: ${seconds}s 倒计时开始")
        // Example: seconds = 3 publishes 3, 2, 1, 0 at one-second steps; cancelling the job during
        // a delay stops it before the save.
        repeat(seconds) {
            kotlinx.coroutines.delay(1000)
            viewModel.replayCountdownTotal.value = viewModel.replayCountdownTotal.value - 1
        }
        withContext(Dispatchers.IO) {
            HighlightAutoSave(highlightId, reason, viewModel).invoke()
        }
    }
}
