/*
 * Describes a replay clip by trigger time, duration, path and trigger kind.
 */
package highlight

data class HighlightReplayClip(
    val triggerSec: Double,
    val durationSec: Double,
    val path: String,
    val exportLocation: String?,
    val trigger: SignalKind,
)
