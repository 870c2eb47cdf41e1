/*
 * A LongBinaryOperator returning the larger operand, so accumulating with it keeps a running
 * maximum.
 */
package app.capture3;

import java.util.function.LongBinaryOperator;

public final class MaxLongOperator implements LongBinaryOperator {
    @Override
    public final long applyAsLong(long j, long j2) {
        return Math.max(j, j2);
    }
}
