/*
 * Exposes postHighlightCountdown as a ticking value, then runs the save on the IO dispatcher while
 * this coroutine waits for it.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.util.Log
import app.capture3.CaptureTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 高光后延捕捉的延迟回调：每秒倒计时一格，然后经 IO 调度器交给 [autoSaveReplay]。
 */
internal suspend fun CaptureViewModel.highlightCountdown(
    seconds: Int,
    source: CaptureTrigger,
    mode: Int,
) {
    postHighlightCountdown.value = seconds
    Log.d("CaptureViewModel", "高光后延捕捉: ${seconds}s 倒计时开始")
    repeat(seconds) {
        delay(1000)
        // Decrements the current value instead of recomputing it from seconds. For 3 it shows 3,
        // 2, 1, 0, unless something else writes the value meanwhile.
        postHighlightCountdown.value = postHighlightCountdown.value - 1
    }
    withContext(Dispatchers.IO) {
        autoSaveReplay(mode, source)
    }
}
