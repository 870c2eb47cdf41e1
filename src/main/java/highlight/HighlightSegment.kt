package highlight

/**
 * A window of a source video in seconds, with an optional horizontal crop centre (0..1).
 */
data class HighlightSegment(
    val start: Double,
    val end: Double,
    val centerX: Double?,
)
