/*
 * Pairs a capture format target with the device evidence behind it.
 */
package app.capture3

internal data class FourKProbeCandidate(
    val target: CaptureFormatTarget,
    val source: DeviceEvidence,
)
