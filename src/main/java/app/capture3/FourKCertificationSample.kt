/*
 * One periodic measurement during a 4K certification run: the connection, the actual resolution
 * and its evidence source, fps, frame count and intervals, and audio state.
 */
package app.capture3

data class FourKCertificationSample(
    val elapsedMs: Long,
    val connected: Boolean,
    val actualWidth: Int?,
    val actualHeight: Int?,
    val measuredFps: Float,
    val lastFrameAgeMs: Long?,
    val actualEvidenceSource: String?,
    val deliveredFrameCount: Long,
    val latestFrameIntervalMs: Double?,
    val maximumFrameIntervalMs: Double?,
    val audioPassthroughActive: Boolean?,
)
