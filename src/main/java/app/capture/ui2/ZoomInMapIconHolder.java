package app.capture.ui2;

public abstract class ZoomInMapIconHolder {

    public static q0.f_2 zoomInMapIcon;

    /**
     * Built on the first call and cached. The field is set only after the full path is built.
     */
    public static final q0.f_2 getZoomInMapIcon() {
        q0.f_2 cached = zoomInMapIcon;
        if (cached != null) {
            return cached;
        }
        q0.e_2 builder =
                new q0.e_2("Filled.ZoomInMap", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        int tint = q0.G_2.a;
        m0.I_2 brush = new m0.I_2(m0.q_2.b);
        U.R0_2 builder2 = new U.R0_2(2);
        // There are four groups, each closed by f(), starting at 9,9; 21,9; 3,15 and 15,15, one in
        // each quarter of the 24 by 24 box. The offsets 2.59, 3.09 and 1.41 recur between groups
        // with their signs flipped.
        builder2.n(9.0f, 9.0f);
        builder2.m(0.0f, -6.0f);
        builder2.l(7.0f, 3.0f);
        builder2.m(0.0f, 2.59f);
        builder2.l(3.91f, 2.5f);
        builder2.l(2.5f, 3.91f);
        builder2.l(5.59f, 7.0f);
        builder2.l(3.0f, 7.0f);
        builder2.m(0.0f, 2.0f);
        builder2.l(9.0f, 9.0f);
        builder2.f();
        builder2.n(21.0f, 9.0f);
        builder2.q(7.0f);
        builder2.m(-2.59f, 0.0f);
        builder2.m(3.09f, -3.09f);
        builder2.l(20.09f, 2.5f);
        builder2.l(17.0f, 5.59f);
        builder2.q(3.0f);
        builder2.m(-2.0f, 0.0f);
        builder2.m(0.0f, 6.0f);
        builder2.l(21.0f, 9.0f);
        builder2.f();
        builder2.n(3.0f, 15.0f);
        builder2.m(0.0f, 2.0f);
        builder2.k(2.59f);
        builder2.l(2.5f, 20.09f);
        builder2.m(1.41f, 1.41f);
        builder2.l(7.0f, 18.41f);
        builder2.l(7.0f, 21.0f);
        builder2.k(2.0f);
        builder2.m(0.0f, -6.0f);
        builder2.l(3.0f, 15.0f);
        builder2.f();
        builder2.n(15.0f, 15.0f);
        builder2.m(0.0f, 6.0f);
        builder2.k(2.0f);
        builder2.r(-2.59f);
        builder2.m(3.09f, 3.09f);
        builder2.m(1.41f, -1.41f);
        builder2.l(18.41f, 17.0f);
        builder2.j(21.0f);
        builder2.r(-2.0f);
        builder2.l(15.0f, 15.0f);
        builder2.f();
        q0.e_2.a(builder, builder2.w, brush);
        q0.f_2 built = builder.b();
        zoomInMapIcon = built;
        return built;
    }
}
