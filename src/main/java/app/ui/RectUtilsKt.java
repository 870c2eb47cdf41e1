/*
 * True when x lies within [rect.a, rect.c] and y within [rect.b, rect.d], edges included.
 */
package app.ui;

public abstract class RectUtilsKt {
    public static final boolean rectContains(l0.d_2 rect, float x, float y) {
        return x <= rect.c && rect.a <= x && y <= rect.d && rect.b <= y;
    }
}
