package app.android

import java.lang.IllegalArgumentException

/**
 * A NaN f fails the comparison and is returned unchanged.
 */
fun coerceAtLeast(f: Float, f1: Float): Float {
    if (f < f1) {
        return f1
    }
    return f
}

/**
 * Any value below 16, including negatives, is raised to 16.
 */
fun coerceAtLeastSixteen(i: Int): Int {
    if (i < 16) {
        return 16
    }
    return i
}

fun clampToNonNegative(l1: Long): Long {
    if (l1 < 0L) {
        return 0L
    }
    return l1
}

fun coerceInDouble(d: Double, d1: Double, d2: Double): Double {
    // A reversed range throws before any clamping. A NaN d passes both comparisons and is returned
    // unchanged.
    if (d1 > d2) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $d2 is less than minimum $d1.")
    }
    if (d < d1) {
        return d1
    }
    if (d > d2) {
        return d2
    }
    return d
}

fun coerceInFloat(f: Float, f1: Float, f2: Float): Float {
    // A reversed range throws first. A NaN f is returned unchanged.
    if (f1 > f2) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $f2 is less than minimum $f1.")
    }
    if (f < f1) {
        return f1
    }
    if (f > f2) {
        return f2
    }
    return f
}

fun coerceInInt(i: Int, i1: Int, i2: Int): Int {
    // Equal bounds are allowed: for example, coerceInInt(9, 4, 4) returns 4.
    if (i1 > i2) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $i2 is less than minimum $i1.")
    }
    if (i < i1) {
        return i1
    }
    if (i > i2) {
        return i2
    }
    return i
}

fun coerceInLong(l1: Long, l2: Long, l3: Long): Long {
    if (l2 > l3) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $l3 is less than minimum $l2.")
    }
    if (l1 < l2) {
        return l2
    }
    if (l1 > l3) {
        return l3
    }
    return l1
}

fun coerceInLongRange(l1: Long, range: LongRange): Long {
    // Floating-point ranges are delegated to the comparable overload.
    if ((range as Any) is ClosedFloatingPointRange<*>) {
        @Suppress("UNCHECKED_CAST")
        return coerceInComparableRange(l1, (range as Any) as ClosedFloatingPointRange<Long>)
    }
    // A range with first greater than last, such as 5..3, is empty and throws.
    if (range.isEmpty()) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    }
    val first = range.first
    if (l1 < first) {
        return first
    }
    val last = range.last
    return if (l1 > last) last else l1
}

fun <T : Comparable<T>> coerceInComparableRange(comparable: T, range: ClosedFloatingPointRange<T>): T {
    if (range.isEmpty()) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    }
    // The range's own lessThanOrEquals decides ordering, so a value is replaced only when it lies
    // strictly outside start or endInclusive.
    if (range.lessThanOrEquals(comparable, range.start) && !range.lessThanOrEquals(range.start, comparable)) {
        return range.start
    }
    return if (range.lessThanOrEquals(range.endInclusive, comparable) && !range.lessThanOrEquals(comparable, range.endInclusive)) range.endInclusive else comparable
}

fun floatRange(f: Float, f1: Float): ClosedFloatingPointRange<Float> {
    return f..f1
}

fun withStep(range: IntRange, i: Int): IntProgression {
    // A zero or negative step throws; the direction comes from the range's own step.
    if (i <= 0) {
        throw IllegalArgumentException("Step must be positive, was: $i.")
    }
    val i2 = if (range.step <= 0) -i else i
    // fromClosedRange trims the end to the last reachable element, so 0..10 with step 3 yields 0,
    // 3, 6, 9.
    return IntProgression.fromClosedRange(range.first, range.last, i2)
}

fun intRangeUntil(i: Int, i1: Int): IntRange {
    // At Int.MIN_VALUE, i1 - 1 would wrap to Int.MAX_VALUE, so an empty range is returned instead.
    // For example, intRangeUntil(0, 3) gives 0..2.
    if (i1 <= Int.MIN_VALUE) {
        return IntRange.EMPTY
    }
    return IntRange(i, i1 - 1)
}

/**
 * The coerce helpers above under the names their Java and Kotlin callers use.
 */
object CoerceUtils {
    @JvmStatic fun clamp(d: Double, d1: Double, d2: Double): Double = coerceInDouble(d, d1, d2)
    @JvmStatic fun clamp(f: Float, f1: Float, f2: Float): Float = coerceInFloat(f, f1, f2)
    @JvmStatic fun coerceIn(f: Float, f1: Float, f2: Float): Float = coerceInFloat(f, f1, f2)
    @JvmStatic fun coerceInDouble(d: Double, d1: Double, d2: Double): Double = app.android.coerceInDouble(d, d1, d2)
    @JvmStatic fun coerceInFloat(f: Float, f1: Float, f2: Float): Float = app.android.coerceInFloat(f, f1, f2)
    @JvmStatic fun coerceInInt(i: Int, i1: Int, i2: Int): Int = app.android.coerceInInt(i, i1, i2)
    @JvmStatic fun coerceInLong(l1: Long, l2: Long, l3: Long): Long = app.android.coerceInLong(l1, l2, l3)
}
