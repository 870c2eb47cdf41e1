/*
 * Sends three independent telemetry reports in order: the update outcome, a one-time first-open
 * event, and the daily heartbeat. Each one is wrapped so that a failure in one does not stop the
 * others.
 */
package app.capture2

import android.content.Context
import app.capture3.FirstOpenTelemetry
import app.capture3.TelemetryEvents
import kotlinx.coroutines.CoroutineScope
import com.brariria.capturestudio.BraririaApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FirstOpenReporter(
    private val app: BraririaApp
) {

    suspend fun report() {
        try { TelemetryEvents.reportUpdateOutcome(app) } catch (_: Exception) {}
        try {
            if (TelemetryEvents.isTelemetryEnabled(app)) {
                val prefs = app.getSharedPreferences("telemetry_first_open", Context.MODE_PRIVATE)
                if (!prefs.getBoolean("reported", false)) {
                    // The flag is written before sending, so a failed send is not retried on later
                    // launches.
                    prefs.edit().putBoolean("reported", true).apply()
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.IO, FirstOpenTelemetry(app, null) as suspend CoroutineScope.() -> Any?)
                }
            }
        } catch (_: Exception) {}
        try { TelemetryEvents.reportDailyHeartbeat(app) } catch (_: Exception) {}
    }
}
