/*
 * Clamps numbers into bounds: one-sided floors for Float, Int and Long, two-sided clamps for
 * Double, Float, Int and Long that throw on a reversed range, and clamps against a LongRange or a
 * floating-point range, plus builders for a stepped IntProgression and an end-exclusive IntRange.
 * The CoerceUtils object forwards to the top-level functions as JvmStatic members so Java code can
 * call them statically.
 */
package app.android

import java.lang.IllegalArgumentException

/**
 * A NaN value fails the comparison and is returned unchanged.
 */
fun coerceAtLeast(value: Float, minimumValue: Float): Float {
    if (value < minimumValue) {
        return minimumValue
    }
    return value
}

/**
 * 5 gives 16, while 16 and 40 come back unchanged.
 */
fun coerceAtLeastSixteen(i: Int): Int {
    if (i < 16) {
        return 16
    }
    return i
}

/**
 * -3 gives 0, while 0 and 7 come back unchanged.
 */
fun clampToNonNegative(value: Long): Long {
    if (value < 0L) {
        return 0L
    }
    return value
}

fun coerceInDouble(value: Double, minimumValue: Double, maximumValue: Double): Double {
    // A reversed range throws before any clamping. A NaN value passes both comparisons and is returned
    // unchanged.
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    }
    if (value < minimumValue) {
        return minimumValue
    }
    if (value > maximumValue) {
        return maximumValue
    }
    return value
}

fun coerceInFloat(value: Float, minimumValue: Float, maximumValue: Float): Float {
    // A reversed range throws first. A NaN value is returned unchanged.
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    }
    if (value < minimumValue) {
        return minimumValue
    }
    if (value > maximumValue) {
        return maximumValue
    }
    return value
}

/**
 * The lower bound is tested first, so coerceInInt(-2, 0, 10) gives 0, coerceInInt(15, 0, 10) gives
 * 10 and coerceInInt(5, 3, 3) gives 3.
 */
fun coerceInInt(value: Int, minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    }
    if (value < minimumValue) {
        return minimumValue
    }
    if (value > maximumValue) {
        return maximumValue
    }
    return value
}

fun coerceInLong(value: Long, minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    }
    if (value < minimumValue) {
        return minimumValue
    }
    if (value > maximumValue) {
        return maximumValue
    }
    return value
}

fun coerceInLongRange(value: Long, range: LongRange): Long {
    // Floating-point ranges are delegated to the comparable overload.
    if ((range as Any) is ClosedFloatingPointRange<*>) {
        @Suppress("UNCHECKED_CAST")
        return coerceInComparableRange(value, (range as Any) as ClosedFloatingPointRange<Long>)
    }
    // A range whose first exceeds its last, such as 5L..1L, is empty and throws; otherwise with
    // 0L..10L, 12 gives 10, -1 gives 0 and 4 gives 4.
    if (range.isEmpty()) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    }
    val first = range.first
    if (value < first) {
        return first
    }
    val last = range.last
    return if (value > last) last else value
}

/**
 * Ordering comes from the range's lessThanOrEquals, not compareTo. A value counts as below start
 * only if it is at most start and start is not at most it, so a value equal to a bound is returned
 * as is. For a Double range built with .., a NaN value fails every test and comes back unchanged,
 * while a NaN bound makes the range empty and throws.
 */
fun <T : Comparable<T>> coerceInComparableRange(comparable: T, range: ClosedFloatingPointRange<T>): T {
    if (range.isEmpty()) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    }
    if (range.lessThanOrEquals(comparable, range.start) && !range.lessThanOrEquals(range.start, comparable)) {
        return range.start
    }
    return if (range.lessThanOrEquals(range.endInclusive, comparable) && !range.lessThanOrEquals(comparable, range.endInclusive)) range.endInclusive else comparable
}

fun floatRange(start: Float, endInclusive: Float): ClosedFloatingPointRange<Float> {
    return start..endInclusive
}

/**
 * withStep(0..10, 3) yields 0, 3, 6, 9, because fromClosedRange lowers last to the final element
 * the step reaches; a zero or negative step throws.
 */
fun withStep(range: IntRange, step: Int): IntProgression {
    if (step <= 0) {
        throw IllegalArgumentException("Step must be positive, was: $step.")
    }
    val signedStep = if (range.step <= 0) -step else step
    return IntProgression.fromClosedRange(range.first, range.last, signedStep)
}

fun intRangeUntil(start: Int, endExclusive: Int): IntRange {
    // At Int.MIN_VALUE, endExclusive - 1 would wrap to Int.MAX_VALUE, so an empty range is returned instead.
    // For example, intRangeUntil(0, 3) gives 0..2.
    if (endExclusive <= Int.MIN_VALUE) {
        return IntRange.EMPTY
    }
    return IntRange(start, endExclusive - 1)
}

/**
 * The coerce helpers above under the names their Java and Kotlin callers use.
 */
object CoerceUtils {
    @JvmStatic fun clamp(value: Double, minimumValue: Double, maximumValue: Double): Double = coerceInDouble(value, minimumValue, maximumValue)
    @JvmStatic fun clamp(value: Float, minimumValue: Float, maximumValue: Float): Float = coerceInFloat(value, minimumValue, maximumValue)
    @JvmStatic fun coerceIn(value: Float, minimumValue: Float, maximumValue: Float): Float = coerceInFloat(value, minimumValue, maximumValue)
    /**
     * The app.android prefix reaches the top-level function; unqualified, the call would resolve
     * to this member and recurse without end.
     */
    @JvmStatic fun coerceInDouble(value: Double, minimumValue: Double, maximumValue: Double): Double = app.android.coerceInDouble(value, minimumValue, maximumValue)
    @JvmStatic fun coerceInFloat(value: Float, minimumValue: Float, maximumValue: Float): Float = app.android.coerceInFloat(value, minimumValue, maximumValue)
    @JvmStatic fun coerceInInt(value: Int, minimumValue: Int, maximumValue: Int): Int = app.android.coerceInInt(value, minimumValue, maximumValue)
    @JvmStatic fun coerceInLong(value: Long, minimumValue: Long, maximumValue: Long): Long = app.android.coerceInLong(value, minimumValue, maximumValue)
}
