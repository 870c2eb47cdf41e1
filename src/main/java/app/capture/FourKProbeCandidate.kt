/*
 * Pairs a capture configuration to probe with an EvidenceLevel recorded as its source.
 */
package app.capture

data class FourKProbeCandidate(val target: CaptureConfig, val source: EvidenceLevel)
