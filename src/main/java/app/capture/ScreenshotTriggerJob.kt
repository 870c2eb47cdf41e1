/*
 * Sends a telemetry feature event recording that a screenshot was triggered.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.TelemetryEvents

internal suspend fun CaptureViewModel.runScreenshotTriggerJob() {
    TelemetryEvents.trackFeatureEvent(
        context = getApplication(),
        feature = "screenshot",
        action = "triggered"
    )
}
