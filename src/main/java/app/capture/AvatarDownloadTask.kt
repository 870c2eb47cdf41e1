/*
 * Reports a capture connection to telemetry on the IO dispatcher: first an attempted event, then a
 * finished event marked true that carries the stored duration and token. Telemetry being enabled
 * for the owner's application context is checked again before each send, so either event can be
 * skipped on its own.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import app.capture3.CaptureConnectAttemptedTelemetry
import app.capture3.CaptureConnectFinishedTelemetry
import app.capture3.TelemetryEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AvatarDownloadTask(
    private val owner: CaptureViewModel,
    private val avatarName: String,
    private val durationMillis: Long,
    private val token: String
) {
    suspend fun run() {
        val ctx = owner.getApplication<Application>()
        if (TelemetryEvents.isTelemetryEnabled(ctx)) {
            withContext(Dispatchers.IO) { CaptureConnectAttemptedTelemetry(ctx, avatarName, null).invokeSuspend(Unit) }
        }
        if (TelemetryEvents.isTelemetryEnabled(ctx)) {
            withContext(Dispatchers.IO) {
                CaptureConnectFinishedTelemetry(ctx, avatarName, true, durationMillis, null, token, null).invokeSuspend(Unit)
            }
        }
    }
}
