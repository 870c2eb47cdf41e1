/*
 * Immutable record of a recording's request and the settings in force when it started; as a data
 * class, equality compares all seven fields.
 */
package app.capture

import app.capture3.CaptureFormatTarget
import app.lut.LutOutputRecipe

data class PendingRecordingEvidence(
    val requested: CaptureFormatTarget,
    val startedAtMs: Long,
    val engineName: String,
    val deviceVidPid: String?,
    val captureCardProfileId: String?,
    val watermarkRemovalGrantedAtStart: Boolean,
    val lutOutputRecipe: LutOutputRecipe
)
