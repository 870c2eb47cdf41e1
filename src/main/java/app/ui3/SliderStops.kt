package app.ui3

import kotlin.math.abs

/** Snaps [value] to the closest of three stops when it lies within 0.018 of it; the flag marks the middle stop. */
fun findNearestStop(value: Float, step: Float): Pair<Float, Boolean> {
    // With step 0.1 the stops are 0, 0.45 and 0.9.
    val stops = listOf(0f to false, (0.5f - step / 2f) to true, (1f - step) to false)
    val nearest = stops.minByOrNull { abs(it.first - value) }!!
    return if (abs(nearest.first - value) <= 0.018f) nearest else value to false
}
