/*
 * Builds one vector image at class load and keeps it in the static icon field. The static block
 * sizes a builder to 24 by 24 and records one path from fixed coordinates. It then passes that
 * path, a brush made from s_2.b and the builder to e_2.a, and stores vectorBuilder.b() in icon.
 */
package app.ui2;

import B0.E_2;
import U.h0_2;
import m0.L_2;
import m0.s_2;
import app.preset.H_2;
import app.preset.e_2;
import app.preset.f_2;

public abstract class LinkIcon {
    public static final f_2 icon;

    // Two rounded boxes with arrows pointing between them, on a 24x24 viewport.
    static {
        float f = 24;
        e_2 vectorBuilder = new e_2("Acme Link", f, f, 24.0f, 24.0f, 0L, 0, false, 224);
        L_2 targetBrush = new L_2(s_2.b);
        int i = H_2.a;
        // First figure: points from x 2 to 14 and y 3 to 11.
        h0_2 pathBuilder = E_2.e(4.0f, 3.0f, 12.0f, 3.0f);
        pathBuilder.s(14.0f, 3.0f, 14.0f, 5.0f);
        pathBuilder.p(14.0f, 9.0f);
        pathBuilder.s(14.0f, 11.0f, 12.0f, 11.0f);
        pathBuilder.p(4.0f, 11.0f);
        pathBuilder.s(2.0f, 11.0f, 2.0f, 9.0f);
        pathBuilder.p(2.0f, 5.0f);
        pathBuilder.s(2.0f, 3.0f, 4.0f, 3.0f);
        // Second figure: x 10 to 22 and y 13 to 21, below and to the right of the first.
        E_2.o(pathBuilder, 12.0f, 13.0f, 20.0f, 13.0f);
        pathBuilder.s(22.0f, 13.0f, 22.0f, 15.0f);
        pathBuilder.p(22.0f, 19.0f);
        pathBuilder.s(22.0f, 21.0f, 20.0f, 21.0f);
        pathBuilder.p(12.0f, 21.0f);
        pathBuilder.s(10.0f, 21.0f, 10.0f, 19.0f);
        pathBuilder.p(10.0f, 15.0f);
        pathBuilder.s(10.0f, 13.0f, 12.0f, 13.0f);
        // The last points sit in the two free corners: x 3 to 8 and y 14 to 18 at lower left, x 16
        // to 21 and y 6 to 10 at upper right.
        E_2.o(pathBuilder, 3.0f, 16.0f, 8.0f, 16.0f);
        pathBuilder.r(6.0f, 14.0f);
        pathBuilder.p(8.0f, 16.0f);
        pathBuilder.p(6.0f, 18.0f);
        pathBuilder.r(21.0f, 8.0f);
        pathBuilder.p(16.0f, 8.0f);
        pathBuilder.r(18.0f, 6.0f);
        pathBuilder.p(16.0f, 8.0f);
        pathBuilder.p(18.0f, 10.0f);
        e_2.a(vectorBuilder, pathBuilder.g, 0, null, targetBrush, 1.5f, 1, 1, 4.0f);
        icon = vectorBuilder.b();
    }
}
