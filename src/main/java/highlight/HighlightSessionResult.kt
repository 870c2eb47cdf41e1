package highlight

/**
 * The analysis of one session (result.json): its highlights and the score timeline.
 */
data class HighlightSessionResult(
    val version: Int,
    val policyVersion: String,
    val events: List<HighlightMoment>,
    val timeline: List<HighlightTimelinePoint>,
)

/** A timeline sample is a [TimelinePoint]. */
typealias HighlightTimelinePoint = TimelinePoint
