/*
 * Turns a highlight event or a timed clip into a start/end pair in seconds, or returns null when
 * that range is not valid.
 */
package app.android

import kotlin.Pair
import highlight.HighlightMoment
import highlight.TimedClip

internal object EventRangeFactory {

    fun createRange(
        useDefault: Boolean,
        clip: TimedClip,
        event: HighlightMoment,
        offsetSec: Double,
        rangeDurationSec: Double?,
    ): Pair<Double, Double>? {
        // A duration that is null, NaN, infinite, zero or negative counts as absent, so the
        // fallback bound is used instead.
        val requestedDurationSec = rangeDurationSec?.takeIf { it.isFinite() && it > 0.0 }
        return if (useDefault) {
            val start = event.start
            val end = requestedDurationSec
                ?.let { duration -> start + duration }
                ?: event.end
            // Only start is checked for finiteness here, and end must still be greater than it.
            if (start.isFinite() && end > start) Pair(start, end) else null
        } else {
            val end = clip.outSec + offsetSec
            // For example, outSec 10, offset 2 and duration 3 give end 12 and start 9.
            val start = if (requestedDurationSec != null) {
                end - requestedDurationSec
            } else {
                clip.inSec + offsetSec
            }
            if (start.isFinite() && end.isFinite() && end > start) Pair(start, end) else null
        }
    }
}
