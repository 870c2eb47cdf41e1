/*
 * Records first-frame telemetry for a capture session when telemetry is enabled, describing the
 * chosen source and, if given, the device profile.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture.DeviceProfile
import app.capture3.FirstFrameTelemetry
import app.capture3.TelemetryEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CaptureViewModel.startCaptureCoroutine(
    sessionId: Long,
    resolution: DeviceProfile?,
    detail: String?,
    useBuiltinCamera: Boolean
) {
    val app = e()
    val vendorId = resolution?.vendorId
    val productId = resolution?.productId
    // With no profile, vendor, product and chip family all stay null. The chip family is sent as
    // its lowercase name.
    val chipFamily = resolution?.let { it.chipFamily.name.lowercase() }
    val selectedSource = if (useBuiltinCamera) "builtin_camera" else "capture_card"
    if (!TelemetryEvents.isTelemetryEnabled(app)) {
        return
    }
    // The telemetry object is built on the IO dispatcher, and its result is discarded.
    withContext(Dispatchers.IO) {
        FirstFrameTelemetry(
            context = app,
            sessionId = sessionId,
            selectedSource = selectedSource,
            vendorId = vendorId,
            productId = productId,
            chipFamily = chipFamily,
            detail = detail,
        )
    }
}
