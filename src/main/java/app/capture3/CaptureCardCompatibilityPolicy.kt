/*
 * Per-chipset capture card settings: an optional 4K output override, which 4K30 and 4K60 probes
 * may run, the certification window length, and advisory strings.
 */
package app.capture3

internal data class CaptureCardCompatibilityPolicy(
    val model: ChipsetFamily,
    val supports4kOutputOverride: Boolean?,
    val allowFourK30Probe: Boolean,
    val allowFourK60Probe: Boolean,
    val certificationWindowMs: Long,
    val preserveSafe1080p60: Boolean = true,
    val allowFourKRecordingAfterAndroidCertification: Boolean,
    val debugOnlyProbe: Boolean = false,
    val advisories: Set<String> = emptySet(),
)
