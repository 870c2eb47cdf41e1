/*
 * Holds the outcome of one 4K certification stage together with its periodic samples, and turns it
 * into a JSON report. The report combines this result with the caller's requested and negotiated
 * format, device identity, policy advisories and host capabilities. It also derives aggregate
 * fields from the samples: the mean fps, the worst frame interval and the share of samples with
 * audio active.
 */
package app.capture3

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

data class FourKCertificationResult(
    val stage: FrameRateMode,
    val outcome: CertificationOutcome,
    val reason: String,
    val durationMs: Long,
    val samples: List<FourKCertificationSample>,
) {
    /**
     * Averages only positive fps readings. For example, 30, 0 and 60 give 45. With no positive
     * reading the average is NaN, which becomes 0.
     */
    val averageFps: Float
        get() = samples.map { it.measuredFps }.filter { it > 0f }.average()
            .takeUnless { it.isNaN() }?.toFloat() ?: 0f

    /**
     * Returns the report as JSON text indented by two spaces. Nullable inputs are written as
     * JSONObject.NULL, so their keys stay in the output instead of being dropped by put.
     */
    fun toJson(
        engineName: String,
        requestedWidth: Int,
        requestedHeight: Int,
        deviceVidPid: String?,
        timestampMillis: Long,
        negotiatedWidth: Int?,
        negotiatedHeight: Int?,
        captureCardProfile: String?,
        policyAdvisories: Collection<String>,
        probeFormatSource: DeviceEvidence?,
        host: HostCapability,
        usbBusSpeedMbps: Int?,
    ): String {
        val sampleJson = JSONArray()
        samples.forEach { sample ->
            sampleJson.put(
                JSONObject()
                    .put("elapsed_ms", sample.elapsedMs)
                    .put("connected", sample.connected)
                    .put("actual_width", sample.actualWidth ?: JSONObject.NULL)
                    .put("actual_height", sample.actualHeight ?: JSONObject.NULL)
                    .put(
                        "measured_fps",
                        String.format(Locale.US, "%.2f", sample.measuredFps).toDouble(),
                    )
                    .put("last_frame_age_ms", sample.lastFrameAgeMs)
                    .put("actual_evidence_source", sample.actualEvidenceSource ?: JSONObject.NULL)
                    .put("delivered_frame_count", sample.deliveredFrameCount)
                    .put("latest_frame_interval_ms", sample.latestFrameIntervalMs ?: JSONObject.NULL)
                    .put("maximum_frame_interval_ms", sample.maximumFrameIntervalMs ?: JSONObject.NULL)
                    .put("audio_passthrough_active", sample.audioPassthroughActive ?: JSONObject.NULL),
            )
        }
        // requested_fps comes from the stage, and average_fps uses the same two-decimal rounding.
        // maximum_frame_interval_ms is the largest non-null sample value.
        // audio_active_sample_ratio counts true values among samples that reported audio, so true,
        // false, null, true gives 2/3. With no reported values, both of these fields are null.
        // preview_scaling_required is the inverse of native_4k_display.
        return JSONObject()
            .put("schema_version", 2)
            .put("timestamp_ms", timestampMillis)
            .put("stage", stage.name)
            .put("outcome", outcome.name)
            .put("reason", reason)
            .put("duration_ms", durationMs)
            .put("engine", engineName)
            .put("device_vid_pid", deviceVidPid ?: JSONObject.NULL)
            .put("capture_card_profile", captureCardProfile ?: JSONObject.NULL)
            .put("policy_advisories", JSONArray(policyAdvisories))
            .put("probe_format_source", probeFormatSource?.name ?: JSONObject.NULL)
            .put("usb_speed", usbBusSpeedMbps ?: JSONObject.NULL)
            .put("requested_width", requestedWidth)
            .put("requested_height", requestedHeight)
            .put("requested_fps", stage.fps)
            .put("negotiated_width", negotiatedWidth ?: JSONObject.NULL)
            .put("negotiated_height", negotiatedHeight ?: JSONObject.NULL)
            .put(
                "negotiated_evidence_source",
                if (negotiatedWidth != null && negotiatedHeight != null) {
                    "camera2_session_configured"
                } else {
                    // The evidence source is set only when both negotiated dimensions are known.
                    // If either one is missing, it stays null.
                    JSONObject.NULL
                },
            )
            .put(
                "average_fps",
                String.format(Locale.US, "%.2f", averageFps).toDouble(),
            )
            .put(
                "maximum_frame_interval_ms",
                samples.mapNotNull { it.maximumFrameIntervalMs }.maxOrNull() ?: JSONObject.NULL,
            )
            .put(
                "audio_active_sample_ratio",
                samples.mapNotNull { it.audioPassthroughActive }
                    .takeIf { it.isNotEmpty() }
                    ?.let { values -> values.count { it }.toFloat() / values.size.toFloat() }
                    ?: JSONObject.NULL,
            )
            .put(
                "android_host",
                JSONObject()
                    .put("display_width", host.displayWidth)
                    .put("display_height", host.displayHeight)
                    .put("display_refresh_rate", host.displayRefreshRate)
                    .put("native_4k_display", host.hasNativeFourKDisplay)
                    .put("preview_scaling_required", !host.hasNativeFourKDisplay)
                    .put("memory_class_mb", host.memoryClassMb)
                    .put("low_ram_device", host.lowRamDevice)
                    .put("usb_host_supported", host.usbHostSupported)
                    .put("avc_decode_4k30", host.avcDecode4k30)
                    .put("avc_decode_4k60", host.avcDecode4k60)
                    .put("hevc_decode_4k30", host.hevcDecode4k30)
                    .put("hevc_decode_4k60", host.hevcDecode4k60)
                    .put("avc_encode_4k30", host.avcEncode4k30)
                    .put("avc_encode_4k60", host.avcEncode4k60)
                    .put("readiness", host.readiness.name),
            )
            .put("samples", sampleJson)
            .toString(2)
    }
}
