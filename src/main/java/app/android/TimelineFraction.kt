package app.android

import highlight.TimelinePoint

/**
 * The result is null when the timeline is empty or spans no time. It is not clamped: for times
 * 10..30, d = 20 gives 0.5, and d = 40 gives 1.5.
 */
fun fractionAt(timeline: List<TimelinePoint>, d: Double): Double? {
    val first = timeline.firstOrNull()
    if (first != null) {
        val last = timeline.lastOrNull()
        if (last != null) {
            val endTime = last.time
            val startTime = first.time
            val d1 = endTime - startTime
            if (d1 > 0.0) {
                return (d - startTime) / d1
            }
        }
    }
    return null
}
