/*
 * Reel plan: ordered clips plus framing metadata and a duration cap.
 */
package highlight

data class HighlightReelPlan(
    val v: Int,
    val director: String,
    val title: String,
    val aspect: String,
    val maxDurationSec: Double,
    val clips: List<HighlightReelClip>,
    val outro: String
) {
    /**
     * Adds outSec minus inSec for each clip; an empty plan gives 0.0.
     */
    fun totalDurationSec(): Double {
        var sum = 0.0
        for (c in clips) sum += c.outSec - c.inSec
        return sum
    }
}
