package app.capture.ui2;

public abstract  class SkipPreviousIcons {

    public static q0.f_2 _skipPrevious;

    /**
     * The icon is built on the first call and kept in the public field. Later calls return that
     * same object until the field is set back to null.
     */
    public static final q0.f_2 getSkipPreviousIcon() {
        q0.f_2 icon = SkipPreviousIcons._skipPrevious;
        if(icon != null) {
            return icon;
        }
        q0.e_2 builder = new q0.e_2("Filled.SkipPrevious", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
        int pathDefault = q0.G_2.a;
        m0.I_2 fill = new m0.I_2(m0.q_2.b);
        U.R0_2 path = new U.R0_2(2);
        // Coordinates are in the 24 by 24 space given to the builder, so every point stays within
        // 0 to 24.
        path.n(6.0f, 6.0f);
        path.k(2.0f);
        path.r(12.0f);
        path.l(6.0f, 18.0f);
        path.f();
        path.n(9.5f, 12.0f);
        path.m(8.5f, 6.0f);
        path.l(18.0f, 6.0f);
        path.f();
        q0.e_2.a(builder, path.w, fill);
        q0.f_2 built = builder.b();
        SkipPreviousIcons._skipPrevious = built;
        return built;
    }
}
