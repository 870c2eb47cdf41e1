/*
 * Forwards sender-side link details to trackFeatureEvent, adding the service's deviceName and the
 * fixed labels brariria_link, sender and broadcast.
 */
package app.pairing

import app.capture3.TelemetryEvents as Telemetry
import com.brariria.capturestudio.screenshare.ScreenShareService

suspend fun ScreenShareService.registerSenderLink(
    linkKind: String,
    version: Long?,
    localHost: String,
    port: String,
    fingerprint: String,
    keyExchange: Boolean?,
    streamId: String,
    deviceModel: String,
) {
    Telemetry.trackFeatureEvent(this, "brariria_link", linkKind, version, localHost, "sender", deviceName, "broadcast", port, fingerprint, keyExchange, streamId, deviceModel)
}
