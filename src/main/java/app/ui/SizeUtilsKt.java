/*
 * Returns the high 32 bits of w4.o5_2.a applied to intSize's width and height, cast to int.
 */
package app.ui;

public abstract class SizeUtilsKt {
    public static final int getSizeWidth(H.s_2 size) {
        z0.G_2 intSize = size.m;
        return (int) (w4.o5_2.a(intSize.getWidth(), intSize.getHeight()) >> 0x20);
    }
}
