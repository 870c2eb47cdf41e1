package app.capture.ui2;

public abstract class WarningIconHolder {

    public static q0.f_2 warningIcon;

    /**
     * Built on the first call and cached in warningIcon. Later calls return the cached object.
     */
    public static final q0.f_2 getWarningIcon() {
        q0.f_2 cached = warningIcon;
        if (cached != null) {
            return cached;
        }
        q0.e_2 builder =
                new q0.e_2("Filled.Warning", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        int tint = q0.G_2.a;
        m0.I_2 brush = new m0.I_2(m0.q_2.b);
        U.R0_2 builder2 = new U.R0_2(2);
        // There are three groups, starting at 1,21; 13,18 and 13,14. The last two use steps of 2
        // across; the third runs 4 down where the second runs 2.
        builder2.n(1.0f, 21.0f);
        builder2.k(22.0f);
        builder2.l(12.0f, 2.0f);
        builder2.l(1.0f, 21.0f);
        builder2.f();
        builder2.n(13.0f, 18.0f);
        builder2.k(-2.0f);
        builder2.r(-2.0f);
        builder2.k(2.0f);
        builder2.r(2.0f);
        builder2.f();
        builder2.n(13.0f, 14.0f);
        builder2.k(-2.0f);
        builder2.r(-4.0f);
        builder2.k(2.0f);
        builder2.r(4.0f);
        builder2.f();
        q0.e_2.a(builder, builder2.w, brush);
        q0.f_2 built = builder.b();
        warningIcon = built;
        return built;
    }
}
