/*
 * Drives a countdown through owner.timeFormatFlow, then hands the save to viewModelScope without
 * waiting for it. Observers see delaySeconds, then each decrement, then 0.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts down [delaySeconds] once per second, then saves the replay highlight.
 */
class CountdownTask2(
    private val owner: CaptureViewModel,
    private val delaySeconds: Int
) {
    suspend fun run() {
        owner.timeFormatFlow.value = delaySeconds
        val message = "手动回放后延: ${delaySeconds}s 倒计时开始"
        Log.d("CaptureViewModel", message)
        var i = 0
        // Zero or negative delaySeconds skips the waits entirely; 3 gives three one-second waits
        // showing 2, 1, 0.
        if (i < delaySeconds) {
            while (true) {
                delay(1000L)
                val current = owner.timeFormatFlow.value
                val next = current - 1
                owner.timeFormatFlow.value = next
                i += 1
                if (i >= delaySeconds) {
                    break
                }
            }
        }
        // Forces 0 even when the loop was skipped or the flow was changed elsewhere meanwhile.
        owner.timeFormatFlow.value = 0
        val viewModelScope = owner.viewModelScope
        // Because the save is launched in viewModelScope, it continues after this coroutine ends,
        // and run returns at once.
        viewModelScope.launch(Dispatchers.IO) {
            SaveReplayHighlight(owner).invoke()
        }
    }
}
