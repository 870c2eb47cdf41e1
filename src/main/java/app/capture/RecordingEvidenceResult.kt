/*
 * Pairs a recording's verdict and reason with the requested config and the container evidence.
 */
package app.capture

import app.capture3.TestVerdict

internal data class RecordingEvidenceResult(
    val outcome: TestVerdict,
    val reason: String,
    val requested: CaptureConfig,
    val container: RecordingContainerEvidence,
)
