package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Publishes the session's play time every second and adds it to the
 * stored total about every 30 seconds.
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
                // Adds the measured seconds, as the check fires a little after 30 s.
                val updatedTotal = total + playTimeSeconds
                val editor = prefs.edit()
                val editorApply = editor.putLong(key, updatedTotal)
                editorApply.apply()
                lastSavedTick = System.currentTimeMillis()
                // Moving the session start past the saved seconds makes the published play time
                // restart near zero after each save, keeping the unsaved remainder.
                viewModel.sessionStartMillis += playTimeSeconds * 1000
            }
            delay(1000L)
        }
        return
    }
}
