/*
 * One reel segment cut from inSec to outSec for an event.
 */
package highlight

data class HighlightReelClip(
    val eventId: String,
    val seg: Int,
    val inSec: Double,
    val outSec: Double,
    val caption: String = "",
    val pace: String = "normal",
    val cropCx: Double?
)
