package app.capture.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Writes the current time into [timeState] once per second, starting after
 * a first one-second delay.
 */
internal class ClockTickCoroutine(
    private val timeState: MutableState<Long>,
) {
    suspend operator fun invoke() {
        // The loop has no exit condition and ends only when the calling coroutine is cancelled, at
        // which point delay throws.
        delay(1000L)
        while (true) {
            timeState.value = System.currentTimeMillis()
            delay(1000L)
        }
    }
}
