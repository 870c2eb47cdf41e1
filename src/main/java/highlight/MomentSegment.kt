package highlight

/**
 * One recorded span of a session: its [index], where it starts in the session and how long it is.
 */
data class MomentSegment(
    val index: Int,
    val offsetSec: Double,
    val durationSec: Double,
)
