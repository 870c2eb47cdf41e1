package app.pairing

import app.capture3.Telemetry

/**
 * Each invoke passes its constructor values as they are to Telemetry.trackFeatureEvent under
 * "brariria_link". The timestamp and occupied values may be null.
 */
class SessionPersister(
    private val manager: ScreenShareReceiver,
    private val sessionId: String,
    private val timestamp: Long?,
    private val deviceId: String,
    private val host: String,
    private val port: String,
    private val endpoint: String,
    private val token: String,
    private val occupied: Boolean?,
    private val platform: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        Telemetry.trackFeatureEvent(
            manager.appContext,
            "brariria_link",
            sessionId,
            timestamp,
            deviceId,
            host,
            port,
            endpoint,
            token,
            occupied,
            platform,
        )
    }
}
