/*
 * Adjusts range against bounds using J0.x_2.e, d and c, then repacks it with RangePacker.pack. An
 * overlapping range is clipped or collapsed to bounds' start; a non-overlapping one ending past
 * bounds' start shifts back by c(bounds).
 */
package app.ui;

public abstract class RangeUtilsKt {
    public static final long coerceRange(long range, long bounds) {
        int start = J0.x_2.e(range);
        int end = J0.x_2.d(range);
        int size;
        if (J0.x_2.e(bounds) < J0.x_2.d(range) && J0.x_2.e(range) < J0.x_2.d(bounds)) {
            if (J0.x_2.e(bounds) <= J0.x_2.e(range) && J0.x_2.d(range) <= J0.x_2.d(bounds)) {
                start = J0.x_2.e(bounds);
                end = start;
            } else if (J0.x_2.e(range) <= J0.x_2.e(bounds) && J0.x_2.d(bounds) <= J0.x_2.d(range)) {
                size = J0.x_2.c(bounds);
                end -= size;
            } else {
                int boundsStart = J0.x_2.e(bounds);
                if (start >= J0.x_2.d(bounds) || boundsStart > start) {
                    end = J0.x_2.e(bounds);
                } else {
                    start = J0.x_2.e(bounds);
                    size = J0.x_2.c(bounds);
                    end -= size;
                }
            }
        } else if (end > J0.x_2.e(bounds)) {
            start -= J0.x_2.c(bounds);
            size = J0.x_2.c(bounds);
            end -= size;
        }
        return RangePacker.pack(start, end);
    }
}
