/*
 * Holds one recording check's verdict, reason, requested target and container evidence.
 */
package app.capture3

data class RecordingEvidenceResult(
    val outcome: TestVerdict,
    val reason: String,
    val requested: CaptureFormatTarget,
    val container: RecordingContainerEvidence,
)
