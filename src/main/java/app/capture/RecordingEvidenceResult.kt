package app.capture

/**
 * Pairs a recording outcome and its reason with the requested config and the container evidence.
 */
internal data class RecordingEvidenceResult(
    val outcome: RecordingStatus,
    val reason: String,
    val requested: CaptureConfig,
    val container: RecordingContainerEvidence,
)
