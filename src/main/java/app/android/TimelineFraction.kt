package app.android

import highlight.TimelinePoint

/**
 * The result is null when the timeline is empty or spans no time. It is not clamped: for times
 * 10..30, time = 20 gives 0.5, and time = 40 gives 1.5.
 */
fun fractionAt(timeline: List<TimelinePoint>, time: Double): Double? {
    val first = timeline.firstOrNull()
    if (first != null) {
        val last = timeline.lastOrNull()
        if (last != null) {
            val endTime = last.time
            val startTime = first.time
            val span = endTime - startTime
            if (span > 0.0) {
                return (time - startTime) / span
            }
        }
    }
    return null
}
