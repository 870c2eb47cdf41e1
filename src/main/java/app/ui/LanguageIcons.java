package app.ui;

public abstract class LanguageIcons {
    public static q0.f_2 languageIcon;

    /**
     * Builds the icon on the first call and caches it in languageIcon. Later calls return the
     * cached value unchanged, including any non-null value assigned to the public field elsewhere.
     */
    public static final q0.f_2 getLanguageIcon() {
        q0.f_2 cached = languageIcon;
        if (cached != null) {
            return cached;
        }

        // The name string and the 24.0f sizes match InvertColorsIcons, so both icons share one
        // grid.
        q0.e_2 builder = new q0.e_2("Filled.Language",
                24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 0x60);
        int fillType = app.preset.H_2.a;
        m0.L_2 fill = new m0.L_2(m0.s_2.b);
        // Every absolute coordinate below lies between 2 and 22, inside the 24-unit grid.
        U.h0_2 path = B0.E_2.d(11.99f, 2.0f);
        path.k(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
        path.u(4.47f, 10.0f, 9.99f, 10.0f);
        path.k(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f);
        path.t(17.52f, 2.0f, 11.99f, 2.0f);
        path.j();
        path.r(18.92f, 8.0f);
        path.o(-2.95f);
        path.l(-0.32f, -1.25f, -0.78f, -2.45f, -1.38f, -3.56f);
        path.l(1.84f, 0.63f, 3.37f, 1.91f, 4.33f, 3.56f);
        path.j();
        path.r(12.0f, 4.04f);
        path.l(0.83f, 1.2f, 1.48f, 2.53f, 1.91f, 3.96f);
        path.o(-3.82f);
        path.l(0.43f, -1.43f, 1.08f, -2.76f, 1.91f, -3.96f);
        path.j();
        path.r(4.26f, 14.0f);
        path.k(4.1f, 13.36f, 4.0f, 12.69f, 4.0f, 12.0f);
        path.u(0.1f, -1.36f, 0.26f, -2.0f);
        path.o(3.38f);
        path.l(-0.08f, 0.66f, -0.14f, 1.32f, -0.14f, 2.0f);
        path.l(0.0f, 0.68f, 0.06f, 1.34f, 0.14f, 2.0f);
        path.p(4.26f, 14.0f);
        path.j();
        path.r(5.08f, 16.0f);
        path.o(2.95f);
        path.l(0.32f, 1.25f, 0.78f, 2.45f, 1.38f, 3.56f);
        path.l(-1.84f, -0.63f, -3.37f, -1.9f, -4.33f, -3.56f);
        B0.E_2.o(path, 8.03f, 8.0f, 5.08f, 8.0f);
        path.l(0.96f, -1.66f, 2.49f, -2.93f, 4.33f, -3.56f);
        path.k(8.81f, 5.55f, 8.35f, 6.75f, 8.03f, 8.0f);
        path.j();
        path.r(12.0f, 19.96f);
        path.l(-0.83f, -1.2f, -1.48f, -2.53f, -1.91f, -3.96f);
        path.o(3.82f);
        path.l(-0.43f, 1.43f, -1.08f, 2.76f, -1.91f, 3.96f);
        B0.E_2.o(path, 14.34f, 14.0f, 9.66f, 14.0f);
        path.l(-0.09f, -0.66f, -0.16f, -1.32f, -0.16f, -2.0f);
        path.l(0.0f, -0.68f, 0.07f, -1.35f, 0.16f, -2.0f);
        path.o(4.68f);
        path.l(0.09f, 0.65f, 0.16f, 1.32f, 0.16f, 2.0f);
        path.l(0.0f, 0.68f, -0.07f, 1.34f, -0.16f, 2.0f);
        path.j();
        path.r(14.59f, 19.56f);
        path.l(0.6f, -1.11f, 1.06f, -2.31f, 1.38f, -3.56f);
        path.o(2.95f);
        path.l(-0.96f, 1.65f, -2.49f, 2.93f, -4.33f, 3.56f);
        path.j();
        path.r(16.36f, 14.0f);
        path.l(0.08f, -0.66f, 0.14f, -1.32f, 0.14f, -2.0f);
        path.l(0.0f, -0.68f, -0.06f, -1.34f, -0.14f, -2.0f);
        path.o(3.38f);
        path.l(0.16f, 0.64f, 0.26f, 1.31f, 0.26f, 2.0f);
        path.u(-0.1f, 1.36f, -0.26f, 2.0f);
        path.o(-3.38f);
        path.j();
        // All segments must be added above this line, since path.g is handed to the builder here.
        q0.e_2.a(builder, path.g, 0, fill, null, 1.0f, 0, 2, 1.0f);

        // This one assignment both fills the cache and returns the result.
        return languageIcon = builder.b();
    }
}
