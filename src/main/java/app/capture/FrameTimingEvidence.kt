/*
 * Frame count plus latest and largest intervals; either interval may be null.
 */
package app.capture

data class FrameTimingEvidence(
    val deliveredFrameCount: Long,
    val latestIntervalMs: Double?,
    val maximumIntervalMs: Double?,
)
