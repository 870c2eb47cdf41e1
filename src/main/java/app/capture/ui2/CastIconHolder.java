package app.capture.ui2;

public abstract class CastIconHolder {

    public static q0.f_2 castIcon;

    /**
     * Builds the icon on the first call and returns the same object after that. The field is
     * assigned only once the whole path is built.
     */
    public static final q0.f_2 getCastIcon() {
        q0.f_2 cached = castIcon;
        if (cached != null) {
            return cached;
        }
        q0.e_2 builder =
                new q0.e_2("Filled.Cast", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        int tint = q0.G_2.a;
        m0.I_2 brush = new m0.I_2(m0.q_2.b);
        U.R0_2 builder2 = new U.R0_2(2);
        // There are four groups, each closed by f(), starting at 21,3; 1,18; 1,14 and 1,10. In the
        // curve calls the middle values add up to the last one: 2.76+2.24=5, 4.97+4.03=9,
        // 1.66+1.34=3, 3.87+3.13=7.
        builder2.n(21.0f, 3.0f);
        builder2.l(3.0f, 3.0f);
        builder2.h(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
        builder2.r(3.0f);
        builder2.k(2.0f);
        builder2.l(3.0f, 5.0f);
        builder2.k(18.0f);
        builder2.r(14.0f);
        builder2.k(-7.0f);
        builder2.r(2.0f);
        builder2.k(7.0f);
        builder2.h(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
        builder2.l(23.0f, 5.0f);
        builder2.h(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
        builder2.f();
        builder2.n(1.0f, 18.0f);
        builder2.r(3.0f);
        builder2.k(3.0f);
        builder2.h(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f);
        builder2.f();
        builder2.n(1.0f, 14.0f);
        builder2.r(2.0f);
        builder2.h(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f);
        builder2.k(2.0f);
        builder2.h(0.0f, -3.87f, -3.13f, -7.0f, -7.0f, -7.0f);
        builder2.f();
        builder2.n(1.0f, 10.0f);
        builder2.r(2.0f);
        builder2.h(4.97f, 0.0f, 9.0f, 4.03f, 9.0f, 9.0f);
        builder2.k(2.0f);
        builder2.h(0.0f, -6.08f, -4.93f, -11.0f, -11.0f, -11.0f);
        builder2.f();
        q0.e_2.a(builder, builder2.w, brush);
        q0.f_2 built = builder.b();
        castIcon = built;
        return built;
    }
}
