/*
 * Draws a small swatch for one palette. invoke is the composable body: it builds a modifier from
 * g0.l.a through d_2.m with 14 and fills it with color a of the palette that paletteIndex selects
 * from the dark or light list.
 */
package app.appearance;

import java.util.List;

import app.android.E5;

public final class SurfaceContent implements kotlin.jvm.functions.Function2 {
    public final int paletteIndex;
    public final boolean dark;

    public SurfaceContent(int n, boolean bl) {
        this.paletteIndex = n;
        this.dark = bl;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int changed;
        U.o_2 composer = (U.o_2)object;
        changed = ((Number)object2).intValue();
        // When changed & 3 equals 2 and composer.E() is true, only composer.T() runs and nothing
        // is drawn.
        if ((changed & 3) == 2 && composer.E()) {
            composer.T();
        } else {
            androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.d_2.m(g0.l.a, 14);
            List list = PanelEntry.a;
            // Swatch filled with the first color of the selected palette
            D.r_2.a(androidx.compose.foundation.a_2.b(
                modifier,
                ((AudioDeviceRoute)(this.dark ? PreviewSurfaceHolder.darkPalettes : PreviewSurfaceHolder.lightPalettes).get(E5.f(this.paletteIndex, 0, 5))).a,
                K.e_2.a
            ), composer, 0);
        }
        return kotlin.Unit.INSTANCE;
    }
}
