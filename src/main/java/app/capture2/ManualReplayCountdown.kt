/*
 * Runs a manual replay after a countdown. It publishes the seconds left in replayCountdownTotal
 * once per second, forces it to 0, and then launches manualReplay on the IO dispatcher in the view
 * model scope.
 */
package app.capture2

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 手动回放后延倒计时
 */
internal class ManualReplayCountdown(
    private val viewModel: CaptureViewModel,
    private val seconds: Int
) {
    suspend operator fun invoke() {
        viewModel.replayCountdownTotal.value = seconds
        Log.d("CaptureViewModel", "手动回放后延: ${seconds}s 倒计时开始")
        repeat(seconds) {
            kotlinx.coroutines.delay(1000)
            viewModel.replayCountdownTotal.value = viewModel.replayCountdownTotal.value - 1
        }
        // Forcing 0 ends the countdown state even if the value was changed during the loop.
        viewModel.replayCountdownTotal.value = 0
        // Launched as a separate job, so this countdown returns without waiting for the replay.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.manualReplay()
        }
    }
}
