package app.ui;

public abstract class InvertColorsIcons {
    public static q0.f_2 invertColorsIcon;

    /**
     * Builds the icon on the first call and caches it in invertColorsIcon. Later calls return
     * whatever non-null value the public field holds.
     */
    public static final q0.f_2 getInvertColorsIcon() {
        q0.f_2 cached = invertColorsIcon;
        if (cached != null) {
            return cached;
        }

        q0.e_2 builder = new q0.e_2("Filled.InvertColors",
                24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 0x60);
        int fillType = app.preset.H_2.a;
        m0.L_2 fill = new m0.L_2(m0.s_2.b);
        U.h0_2 path = B0.E_2.e(12.0f, 4.81f, 12.0f, 19.0f);
        path.l(-3.31f, 0.0f, -6.0f, -2.63f, -6.0f, -5.87f);
        path.l(0.0f, -1.56f, 0.62f, -3.03f, 1.75f, -4.14f);
        path.p(12.0f, 4.81f);
        path.r(6.35f, 7.56f);
        path.p(6.35f, 7.56f);
        path.k(4.9f, 8.99f, 4.0f, 10.96f, 4.0f, 13.13f);
        path.k(4.0f, 17.48f, 7.58f, 21.0f, 12.0f, 21.0f);
        path.l(4.42f, 0.0f, 8.0f, -3.52f, 8.0f, -7.87f);
        path.l(0.0f, -2.17f, -0.9f, -4.14f, -2.35f, -5.57f);
        path.q(0.0f, 0.0f);
        B0.E_2.t(path, 12.0f, 2.0f, 6.35f, 7.56f);
        q0.e_2.a(builder, path.g, 0, fill, null, 1.0f, 0, 2, 1.0f);

        // This one assignment both fills the cache and returns the result.
        return invertColorsIcon = builder.b();
    }
}
