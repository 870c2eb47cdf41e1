/*
 * Holds the outcome of a 4K certification stage with its timed samples and turns them into a
 * schema-version-2 JSON evidence document indented by two spaces. toJson merges the stage and
 * outcome with caller-supplied context such as engine, device, requested and negotiated size,
 * policy advisories and USB speed. It adds a nested android_host object copied from
 * HostCapability, where preview_scaling_required is the negation of native_4k_display. Null
 * optional arguments and null sample fields are written as JSON null rather than left out. Sample
 * aggregates are computed at serialisation time, not stored.
 */
package app.capture

import app.capture3.FourKCertificationSample
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** 4K certification result and its JSON evidence serialiser. */
data class FourKCertificationResult(
    val stage: FourKMode,
    val outcome: ProbeState,
    val reason: String,
    val durationMs: Long,
    val samples: List<FourKCertificationSample>
) {
    /**
     * Averages measuredFps over samples with a positive value only: fps values 30, 0 and 60 give
     * 45. With no samples, or none above zero, average() yields NaN and the result is 0. toJson
     * rounds it to two decimals by formatting with Locale.US and parsing the text back.
     */
    fun averageFps(): Float = samples.map { it.measuredFps }.filter { it > 0F }.average().takeIf { !it.isNaN() }?.toFloat() ?: 0F

    /** Serialises the result, host capability and samples as indented JSON. */
    fun toJson(
        engineName: String,
        requestedWidth: Int,
        requestedHeight: Int,
        deviceVidPid: String?,
        timestampMs: Long,
        negotiatedWidth: Int?,
        negotiatedHeight: Int?,
        captureCardProfile: String?,
        policyAdvisories: Collection<String>,
        probeFormatSource: EvidenceLevel?,
        hostCapability: HostCapability,
        usbSpeed: Int?
    ): String = JSONObject()
        .put("schema_version", 2)
        .put("timestamp_ms", timestampMs)
        .put("stage", stage.name)
        .put("outcome", outcome.name)
        .put("reason", reason)
        .put("duration_ms", durationMs)
        .put("engine", engineName)
        .put("device_vid_pid", deviceVidPid ?: JSONObject.NULL)
        .put("capture_card_profile", captureCardProfile ?: JSONObject.NULL)
        .put("policy_advisories", JSONArray(policyAdvisories))
        .put("probe_format_source", probeFormatSource?.name ?: JSONObject.NULL)
        .put("usb_speed", usbSpeed ?: JSONObject.NULL)
        .put("requested_width", requestedWidth)
        .put("requested_height", requestedHeight)
        .put("requested_fps", stage.fps)
        .put("negotiated_width", negotiatedWidth ?: JSONObject.NULL)
        .put("negotiated_height", negotiatedHeight ?: JSONObject.NULL)
        .put("negotiated_evidence_source", if (negotiatedWidth != null && negotiatedHeight != null) "camera2_session_configured" else JSONObject.NULL)
        .put("average_fps", String.format(Locale.US, "%.2f", averageFps()).toDouble())
        .put("maximum_frame_interval_ms", samples.mapNotNull { it.maximumFrameIntervalMs }.maxOrNull() ?: JSONObject.NULL)
        .put("audio_active_sample_ratio", samples.mapNotNull { it.audioPassthroughActive }.takeIf { it.isNotEmpty() }?.let { values -> values.count { it }.toFloat() / values.size } ?: JSONObject.NULL)
        .put("android_host", JSONObject()
            .put("display_width", hostCapability.displayWidth)
            .put("display_height", hostCapability.displayHeight)
            .put("display_refresh_rate", hostCapability.displayRefreshRate)
            .put("native_4k_display", hostCapability.hasNativeFourKDisplay)
            .put("preview_scaling_required", !hostCapability.hasNativeFourKDisplay)
            .put("memory_class_mb", hostCapability.memoryClassMb)
            .put("low_ram_device", hostCapability.lowRamDevice)
            .put("usb_host_supported", hostCapability.usbHostSupported)
            .put("avc_decode_4k30", hostCapability.avcDecode4k30)
            .put("avc_decode_4k60", hostCapability.avcDecode4k60)
            .put("hevc_decode_4k30", hostCapability.hevcDecode4k30)
            .put("hevc_decode_4k60", hostCapability.hevcDecode4k60)
            .put("avc_encode_4k30", hostCapability.avcEncode4k30)
            .put("avc_encode_4k60", hostCapability.avcEncode4k60)
            .put("readiness", hostCapability.readiness.name))
        .put("samples", JSONArray().apply {
            // Emits one JSON object per sample in list order, with measured_fps rounded to two
            // decimals like average_fps. The top-level maximum_frame_interval_ms is the largest
            // non-null per-sample maximum. audio_active_sample_ratio counts true among non-null
            // audioPassthroughActive values: 3 true out of 4 reporting gives 0.75, while no
            // reporting samples gives null. negotiated_evidence_source is set only when both
            // negotiated width and height are given.
            samples.forEach { sample ->
                put(JSONObject()
                    .put("elapsed_ms", sample.elapsedMs)
                    .put("connected", sample.connected)
                    .put("actual_width", sample.actualWidth ?: JSONObject.NULL)
                    .put("actual_height", sample.actualHeight ?: JSONObject.NULL)
                    .put("measured_fps", String.format(Locale.US, "%.2f", sample.measuredFps).toDouble())
                    .put("last_frame_age_ms", sample.lastFrameAgeMs)
                    .put("actual_evidence_source", sample.actualEvidenceSource ?: JSONObject.NULL)
                    .put("delivered_frame_count", sample.deliveredFrameCount)
                    .put("latest_frame_interval_ms", sample.latestFrameIntervalMs ?: JSONObject.NULL)
                    .put("maximum_frame_interval_ms", sample.maximumFrameIntervalMs ?: JSONObject.NULL)
                    .put("audio_passthrough_active", sample.audioPassthroughActive ?: JSONObject.NULL))
            }
        })
        .toString(2)
}
