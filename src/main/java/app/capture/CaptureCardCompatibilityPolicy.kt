/*
 * Immutable 4K probing and recording settings for one chipset family; by default it keeps safe
 * 1080p60, is not debug-only and carries no advisories.
 */
package app.capture

import app.capture3.ChipsetFamily

data class CaptureCardCompatibilityPolicy(
    val model: ChipsetFamily,
    val supports4kOutputOverride: Boolean?,
    val allowFourK30Probe: Boolean,
    val allowFourK60Probe: Boolean,
    val certificationWindowMs: Long,
    val preserveSafe1080p60: Boolean = true,
    val allowFourKRecordingAfterAndroidCertification: Boolean,
    val debugOnlyProbe: Boolean = false,
    val advisories: Set<CaptureWarning> = emptySet(),
)
