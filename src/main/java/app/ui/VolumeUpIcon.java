package app.ui;

public abstract class VolumeUpIcon {
    public static q0.f_2 cachedIcon;

    /**
     * Returns cachedIcon if set; otherwise builds the vector, stores it and returns it, so every
     * later caller shares one object.
     */
    public static final q0.f_2 getVolumeUp() {
        q0.f_2 c = cachedIcon;
        if (c != null) {
            return c;
        }
        q0.e_2 builder = new q0.e_2(
                "AutoMirrored.Filled.VolumeUp", 24.0F, 24.0F, 24.0F, 24.0F,
                0L, 0, true, 0x60);
        int defaultFillType = app.preset.H_2.a;
        m0.L_2 solid = new m0.L_2(m0.s_2.b);
        U.h0_2 pathB = new U.h0_2(3);
        pathB.r(3.0f, 9.0f);
        pathB.y(6.0f);
        pathB.o(4.0f);
        pathB.q(5.0f, 5.0f);
        pathB.p(12.0f, 4.0f);
        B0.E_2.t(pathB, 7.0f, 9.0f, 3.0f, 9.0f);
        pathB.r(16.5f, 12.0f);
        pathB.l(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f);
        pathB.y(8.05f);
        pathB.l(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f);
        pathB.j();
        pathB.r(14.0f, 3.23f);
        pathB.y(2.06f);
        pathB.l(2.89f, 0.86f, 5.0f, 3.54f, 5.0f, 6.71f);
        pathB.u(-2.11f, 5.85f, -5.0f, 6.71f);
        pathB.y(2.06f);
        pathB.l(4.01f, -0.91f, 7.0f, -4.49f, 7.0f, -8.77f);
        pathB.u(-2.99f, -7.86f, -7.0f, -8.77f);
        pathB.j();
        q0.e_2.a(builder, pathB.g, 0,
                solid, null, 1.0f, 0, 2, 1.0f);
        q0.f_2 built = builder.b();
        cachedIcon = built;
        return built;
    }
}
