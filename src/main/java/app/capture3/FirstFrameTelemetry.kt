/*
 * Builds and uploads one capture_first_frame telemetry event. The event holds the first-frame
 * duration, the camera's device class, optional USB ids, the chip name, the resolution and the
 * locale. Optional fields are left out when null rather than sent empty.
 */
package app.capture3

import android.app.Application
import java.util.Locale

class FirstFrameTelemetry(
    private val application: Application,
    private val durationMs: Long,
    private val cameraId: String,
    private val vendorId: Int?,
    private val productId: Int?,
    private val chipName: String?,
    private val resolution: String?,
) {
    /**
     * The result is the Int returned by the final log call. Any exception while building or
     * uploading is caught and only logged as a warning, so callers never see a failure.
     */
    fun send(): Int =
        try {
            val json = TelemetryEvents.buildEvent(application, "capture_first_frame")
            json.put("event_type", "capture_first_frame")
            json.put("durationMs", durationMs)
            TelemetryEvents.putDeviceClass(json, cameraId)
            if (vendorId != null) json.put("vid", vendorId)
            if (productId != null) json.put("pid", productId)
            if (chipName != null) {
                // An empty chip name is sent as an empty string. Any other name is sent as Base64
                // of its UTF-8 bytes with NO_WRAP, so no line breaks enter the JSON value.
                val encoded = if (chipName.isEmpty()) "" else android.util.Base64.encodeToString(chipName.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
                json.put("chip", encoded)
            }
            if (resolution != null) json.put("resolution", resolution)

            // Uses the first configured locale; a null entry is sent as "unknown".
            val locale: Locale? = application.resources.configuration.locales[0]
            json.put("locale", locale?.toLanguageTag() ?: "unknown")

            TelemetryEvents.upload(json)

            android.util.Log.i("Telemetry", "capture_first_frame sent (duration=${durationMs}ms)")
        } catch (e: Exception) {
            android.util.Log.w("Telemetry", "capture_first_frame error (silent): ${e.message}")
        }
}
