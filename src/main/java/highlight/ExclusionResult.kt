package highlight

/**
 * Bundles an event with its reason, weight and flag; startSeconds never yields NaN or infinity.
 */
class ExclusionResult(
  val event: HighlightMoment,
  val reason: String,
  val weight: Double,
  val flagged: Boolean,
) {
  /**
   * The event's [HighlightMoment.start], or 0.0 when it is not finite.
   */
  val startSeconds: Double
    get() = if (event.start.isFinite()) event.start else 0.0
}
