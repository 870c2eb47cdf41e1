package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Publishes the session's play time every second and adds 30 seconds
 * to the stored total about every 30 seconds.
 */
class PlayTimeTrackingTask(
    private val viewModel: CaptureViewModel
) {
    suspend fun run(scope: CoroutineScope): Unit {
        var lastSavedTick = System.currentTimeMillis()
        while (scope.isActive) {
            val currentTime = System.currentTimeMillis()
            // Whole seconds since sessionStartMillis. For example, 45 000 ms elapsed gives 45.
            val playTimeSeconds = (currentTime - viewModel.sessionStartMillis) / 1000
            viewModel.playTimeFlow.value = playTimeSeconds
            val now = System.currentTimeMillis()
            val elapsed = now - lastSavedTick > 30000
            if (elapsed && playTimeSeconds > 0) {
                val prefs = viewModel.prefs
                val key = "totalPlayTime"
                val total = prefs.getLong(key, 0L)
                // Always adds 30, not the measured gap, although the check fires a little after 30
                // s.
                val updatedTotal = total + 30
                val editor = prefs.edit()
                val editorApply = editor.putLong(key, updatedTotal)
                editorApply.apply()
                lastSavedTick = System.currentTimeMillis()
                // Resetting the session start makes the published play time restart near zero
                // after each save.
                viewModel.sessionStartMillis = System.currentTimeMillis()
            }
            delay(1000L)
        }
        return
    }
}
