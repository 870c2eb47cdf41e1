package app.ui;

public abstract class ErrorIcon {
    public static q0.f_2 cachedIcon;

    /**
     * Returns cachedIcon if set; otherwise builds the vector, stores it there and returns it, so
     * later calls reuse the same object.
     */
    public static final q0.f_2 getError() {
        q0.f_2 c = cachedIcon;
        if (c != null) {
            return c;
        }
        q0.e_2 builder = new q0.e_2(
                "Filled.Error", 24.0F, 24.0F, 24.0F, 24.0F,
                0L, 0, false, 0x60);
        int defaultFillType = app.preset.H_2.a;
        m0.L_2 solid = new m0.L_2(m0.s_2.b);
        U.h0_2 pathB = B0.E_2.d(12.0f, 2.0f);
        pathB.k(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
        pathB.u(4.48f, 10.0f, 10.0f, 10.0f);
        pathB.u(10.0f, -4.48f, 10.0f, -10.0f);
        pathB.t(17.52f, 2.0f, 12.0f, 2.0f);
        pathB.j();
        pathB.r(13.0f, 17.0f);
        pathB.o(-2.0f);
        pathB.y(-2.0f);
        pathB.o(2.0f);
        pathB.y(2.0f);
        pathB.j();
        pathB.r(13.0f, 13.0f);
        pathB.o(-2.0f);
        pathB.p(11.0f, 7.0f);
        pathB.o(2.0f);
        pathB.y(6.0f);
        pathB.j();
        q0.e_2.a(builder, pathB.g, 0,
                solid, null, 1.0f, 0, 2, 1.0f);
        q0.f_2 built = builder.b();
        cachedIcon = built;
        return built;
    }
}
