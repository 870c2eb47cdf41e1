/*
 * Combines two longs into the larger, so used as an accumulator it keeps a running maximum; for
 * example, 3 and 7 give 7.
 */
package app.capture;

import java.util.function.LongBinaryOperator;

public final class MaxLongOperator implements LongBinaryOperator {
    @Override
    public final long applyAsLong(long left, long right) {
        return Math.max(left, right);
    }

}
