/*
 * Provides long division with a chosen rounding mode, a binary gcd, and a multiply that clamps to
 * the long range instead of wrapping. All three use only shifts, comparisons and primitive
 * arithmetic.
 */
package app.android;

import java.math.RoundingMode;

public abstract class LongArithmetic {
    public static long divideRounded(long dividend, long divisor, RoundingMode roundingMode) {
        boolean increment;
        roundingMode.getClass();
        long quotient = dividend / divisor;
        // Java division truncates toward zero, so an exact quotient is final under every mode. A
        // zero divisor throws ArithmeticException one line earlier.
        if (dividend - (divisor * quotient) == 0) {
            return quotient;
        }
        // The value is -1 when the operands' signs differ and +1 otherwise, which is the sign of
        // the true quotient; adding it at the end rounds away from zero.
        int signum = ((int) ((dividend ^ divisor) >> 63)) | 1;
        switch (roundingMode) {
            case UNNECESSARY:
                // Reaching this line means the remainder was nonzero, so it always throws.
                if (dividend - (divisor * quotient) != 0) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                return quotient;
            case DOWN:
                return quotient;
            case FLOOR:
                if (signum < 0) {
                    break;
                } else {
                    return quotient;
                }
            case UP:
                break;
            case CEILING:
                if (signum > 0) {
                    break;
                } else {
                    return quotient;
                }
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                long absRemainder = Math.abs(dividend - (divisor * quotient));
                // Compares the remainder with its distance to the next multiple, and zero means an
                // exact half. For example, 7/2 under HALF_EVEN gives quotient 3 and remainder 1,
                // so the comparison is 1-(2-1)=0; since 3 is odd, the result is 4, while HALF_DOWN
                // gives 3.
                long halfComparison = absRemainder - (Math.abs(divisor) - absRemainder);
                if (halfComparison == 0) {
                    if (roundingMode != RoundingMode.HALF_UP && (roundingMode != RoundingMode.HALF_EVEN || (1 & quotient) == 0)) {
                        increment = false;
                    } else {
                        increment = true;
                    }
                } else {
                    increment = halfComparison > 0;
                }
                if (!increment) {
                    return quotient;
                }
                break;
            default:
                throw new AssertionError();
        }
        return quotient + signum;
    }

    public static long gcd(long a, long b) {
        MathChecks.checkNonNegative(a, "a");
        MathChecks.checkNonNegative(b, "b");
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        // Strips the factors of two from each input, and the smaller count is shifted back in at
        // the end.
        int aTrailingZeros = Long.numberOfTrailingZeros(a);
        long oddA = a >> aTrailingZeros;
        int bTrailingZeros = Long.numberOfTrailingZeros(b);
        long oddB = b >> bTrailingZeros;
        // binary gcd on the odd parts
        while (oddA != oddB) {
            long diff = oddA - oddB;
            // negativePart equals diff when diff is negative and 0 otherwise, so magnitude is
            // |diff| and oddB becomes the smaller odd value. For example, gcd(12, 18) has odd
            // parts 3 and 9: diff is -6, oddB becomes 3, and oddA becomes 6 stripped to 3; the
            // loop ends and 3<<1 gives 6.
            long negativePart = (diff >> 63) & diff;
            long magnitude = (diff - negativePart) - negativePart;
            oddB += negativePart;
            oddA = magnitude >> Long.numberOfTrailingZeros(magnitude);
        }
        return oddA << Math.min(aTrailingZeros, bTrailingZeros);
    }

    public static long saturatedMultiply(long a, long b) {
        boolean mayOverflow;
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a);
        int leadingZeros2 = Long.numberOfLeadingZeros(b) + leadingZeros;
        int leadingZeros3 = Long.numberOfLeadingZeros(~b) + leadingZeros2;
        // With more than 65 leading bits in total, the product fits, so the plain multiply is
        // returned.
        if (leadingZeros3 > 65) {
            return a * b;
        }
        // Adds 1 when the signs differ, which wraps MAX_VALUE to MIN_VALUE, so the limit takes the
        // sign of the result.
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // This binds as A | (B & C). A negative a times MIN_VALUE is sent to the limit here
        // because, with a = -1, the wrapped product divided by -1 equals b again.
        if ((leadingZeros3 < 64) | (b == Long.MIN_VALUE) & (a < 0)) {
            mayOverflow = true;
        } else {
            mayOverflow = false;
        }
        if (!mayOverflow) {
            long result = a * b;
            // Division undoes the multiply only when no overflow happened, and the a == 0 test
            // avoids dividing by zero.
            if (a == 0 || result / a == b) {
                return result;
            }
            return limit;
        }
        return limit;
    }
}
