/*
 * Suspend callback that, when telemetry is enabled for the application, runs
 * CaptureAudioReadyTelemetry with the given delay on the IO dispatcher and waits for it; otherwise
 * it does nothing.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import app.capture3.CaptureAudioReadyTelemetry
import app.capture3.TelemetryEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartupChecker(
    private val delay: Long,
    private val owner: CaptureViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(ctx: CoroutineScope) {
        val app = owner.getApplication<Application>()
        if (TelemetryEvents.isTelemetryEnabled(app)) {
            // The cast lets the telemetry object serve as withContext's block; its result is
            // discarded.
            @Suppress("UNCHECKED_CAST")
            withContext(
                Dispatchers.IO,
                CaptureAudioReadyTelemetry(app, delay, null) as suspend CoroutineScope.() -> Any?,
            )
        }
    }
}
