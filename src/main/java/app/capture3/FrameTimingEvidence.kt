/*
 * Counts delivered frames and keeps the latest and largest intervals in milliseconds, either
 * possibly null.
 */
package app.capture3

internal data class FrameTimingEvidence(
    val deliveredFrameCount: Long,
    val latestIntervalMs: Double?,
    val maximumIntervalMs: Double?,
)
