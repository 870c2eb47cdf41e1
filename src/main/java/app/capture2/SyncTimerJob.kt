package app.capture2

import android.os.SystemClock
import app.capture3.SessionEndedTask
import app.capture3.TelemetryEvents
import com.brariria.capturestudio.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class SyncTimerJob(
    val activity: MainActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Take the pending start time so it is reported only once
        val pendingStart = synchronized(TelemetryEvents.lock) {
            val start = TelemetryEvents.pendingStartElapsed
            TelemetryEvents.pendingStartElapsed = null
            start
        }
        if (pendingStart != null) {
            // The start time has already been cleared by this point. While telemetry is disabled
            // it is dropped, and it is not reported later even if telemetry is enabled again.
            if (TelemetryEvents.isEnabled(activity)) {
                // Elapsed time clamped to between 1 ms and one day
                val elapsed = app.android.E5.g(SystemClock.elapsedRealtime() - pendingStart, 1L, 86400000L)
                withContext(d7.I_2.b, SessionEndedTask(elapsed, activity, null))
            }
        }
    }
}
