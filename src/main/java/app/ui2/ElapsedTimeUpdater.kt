package app.ui2

import android.os.SystemClock
import app.director.DirectorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Publishes the whole seconds elapsed since the output started, once a second, while the output is active. */
class ElapsedTimeUpdater(val timer: DirectorState, val uptimeState: U.b0_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The value is reset to 0 first, so an inactive output never keeps a value left from an
        // earlier run.
        uptimeState.l(0L)
        while (timer.isOutputActive()) {
            val startedAt = timer.outputStartedAt
            // A start time of zero or less stops publishing.
            if (startedAt <= 0L) break
            // Whole seconds are floored: 5,999 ms publishes 5. A negative difference publishes 0.
            val elapsed = (SystemClock.elapsedRealtime() - startedAt) / 1000
            uptimeState.l(if (elapsed >= 0) elapsed else 0L)
            delay(1000L)
        }
    }
}
