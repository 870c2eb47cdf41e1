package app.capture.support

import app.capture.UpdateUtils
import com.brariria.capturestudio.BraririaApp

/**
 * Runs the two update calls at app start; a failure in either is ignored.
 */
class BraririaAppInitTask(
    private val app: BraririaApp
) {
    /**
     * Separate try blocks, so a failing telemetry call still lets the heartbeat run.
     */
    suspend fun run() {
        try {
            UpdateUtils.sendUpdateTelemetry(app)
        } catch (_: Exception) {}
        try {
            UpdateUtils.sendDailyHeartbeat(app)
        } catch (_: Exception) {}
    }
}
