/*
 * When telemetry is enabled for the app, records a capture-connect attempt on the IO dispatcher,
 * passing the application and the given context string; otherwise it does nothing.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import app.capture3.CaptureConnectAttemptedTelemetry
import app.capture3.TelemetryEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CaptureViewModel.runAnalyticsCheckJob(context: String) {
    // The telemetry check uses the Application, not the string parameter named context.
    val appContext = getApplication<Application>()
    if (TelemetryEvents.isTelemetryEnabled(context = appContext)) {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, CaptureConnectAttemptedTelemetry(appContext, context, null) as suspend CoroutineScope.() -> Any?)
    }
}
