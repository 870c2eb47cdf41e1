/*
 * Pairs an edited reel plan with the list of its violations.
 */
package highlight

data class HighlightReelEditResult(
    val plan: HighlightReelPlan,
    val violations: List<String>
)
