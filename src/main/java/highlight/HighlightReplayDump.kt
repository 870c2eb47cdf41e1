/*
 * Pairs a last timestamp in seconds with its bound moment segment.
 */
package highlight

data class HighlightReplayDump(
    val lastSec: Double,
    val binding: MomentSegment,
)
