/*
 * Holds one chosen clip: event, file path, in/out seconds, rank.
 */
package highlight

data class Clip(
    val eventId: String,
    val path: String,
    val inSec: Double,
    val outSec: Double,
    val rank: Int,
)
