package app.ui3

import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay
import session.CaptureState

/**
 * Seconds elapsed since [CaptureState.startedAt] (0 when there is none).
 *
 * An effect restarts whenever [CaptureState.isEnabled] or the start instant changes and keeps
 * publishing the elapsed seconds.
 */
@Composable
fun elapsedTime(state: CaptureState): Long {
    val uptimeState = remember {
        mutableLongStateOf(0L)
    }
    val start = state.startedAt
    // Keyed on isEnabled and the start instant, so a change to either cancels the running loop and
    // starts it again.
    LaunchedEffect(state.isEnabled, start) {
        val startedAt = state.startedAt
        if (!state.isEnabled || startedAt == null) {
            uptimeState.longValue = 0L
        } else {
            while (true) {
                val now = SystemClock.uptimeMillis()
                // startedAt is compared with uptimeMillis, so it must come from that clock.
                // Integer division truncates: 2999 ms gives 2. Polling every 250 ms keeps the lag
                // under a second.
                uptimeState.longValue = (now - startedAt) / 1000L
                delay(250L)
            }
        }
    }
    return uptimeState.longValue
}
