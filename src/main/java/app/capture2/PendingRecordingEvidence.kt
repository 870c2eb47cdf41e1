/*
 * Immutable snapshot of a requested recording's settings, start time and device details.
 */
package app.capture2

import app.capture.CaptureConfig

data class PendingRecordingEvidence(
    val requested: CaptureConfig,
    val startedAtMs: Long,
    val engineName: String,
    val deviceVidPid: String?,
    val captureCardProfileId: String?
)
