package app.ui.dialog

import androidx.compose.runtime.MutableState
import java.time.Instant
import kotlinx.coroutines.delay

// Writes the current time into the state once a second, until cancelled.
suspend fun ClockTicker(instantState: MutableState<Instant>): Nothing {
    while (true) {
        // The first value is written at once, before any delay.
        instantState.value = java.time.Instant.now()
        delay(1_000)
    }
}
