/*
 * Updates sessionPlayTime every second from startTimestamp and, about every 30 seconds, adds the
 * unsaved session seconds to the totalPlayTime preference.
 */
package app.capture2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runPlayTimeTracker(viewModel: CaptureViewModel) {
    var lastSaveTime = System.currentTimeMillis()
    while (isActive) {
        val now = System.currentTimeMillis()
        val sessionSec = (now - viewModel.startTimestamp) / 1000
        viewModel.sessionPlayTime.value = sessionSec
        // 每 30 秒保存一次累计时长
        if (System.currentTimeMillis() - lastSaveTime > 30000) {
            if (sessionSec > 0) {
                val prev = viewModel.prefs.getLong("totalPlayTime", 0L)
                // Each save adds the elapsed session seconds to totalPlayTime.
                viewModel.prefs.edit().putLong("totalPlayTime", prev + sessionSec).apply()
                lastSaveTime = System.currentTimeMillis()
                // Moving startTimestamp forward by the saved seconds restarts the count, so the
                // next save adds only new time; e.g. saving 31 s moves it 31000 ms.
                viewModel.startTimestamp += sessionSec * 1000
            }
        }
        delay(1000)
    }
}
