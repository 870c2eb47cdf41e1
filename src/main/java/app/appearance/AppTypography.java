/*
 * Defines the shared E3 text styles used by AppTheme: seven y_2 styles whose sizes step from 24
 * down to 12 through p5_2.b, each with a line height four to eight larger, such as 24 with 32 and
 * 12 with 16.
 */
package app.appearance;

import J0.y_2;

import S.E3;

import app.android.p5_2;

public abstract class AppTypography {
    public static final E3 typography = new E3(
            new y_2(0L, p5_2.b(24), O0.t.w, p5_2.b(32), 16646137),
            new y_2(0L, p5_2.b(20), O0.t.v, p5_2.b(28), 16646137),
            new y_2(0L, p5_2.b(16), O0.t.u, p5_2.b(24), 16646137),
            new y_2(0L, p5_2.b(16), O0.t.t, p5_2.b(24), 16646137),
            new y_2(0L, p5_2.b(14), O0.t.t, p5_2.b(20), 16646137),
            new y_2(0L, p5_2.b(14), O0.t.u, p5_2.b(20), 16646137),
            new y_2(0L, p5_2.b(12), O0.t.u, p5_2.b(16), 16646137),
            18735);

}
