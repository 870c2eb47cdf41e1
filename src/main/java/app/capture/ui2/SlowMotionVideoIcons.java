package app.capture.ui2;

public abstract class SlowMotionVideoIcons {
    public static q0.f_2 _slowMotionVideo;

    /**
     * The icon is built once and cached in the public field. Later calls return the same object
     * unless that field is set back to null.
     */
    public static final q0.f_2 getSlowMotionVideoIcon() {
        q0.f_2 icon = SlowMotionVideoIcons._slowMotionVideo;
        if(icon != null) {
            return icon;
        }
        q0.e_2 builder = new q0.e_2("Filled.SlowMotionVideo", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
        int pathDefault = q0.G_2.a;
        m0.I_2 fill = new m0.I_2(m0.q_2.b);
        U.R0_2 path = new U.R0_2(2);
        // Each group of calls ends with f() before the next starts at a fresh n() point. All
        // coordinates fall inside the 24 by 24 space given to the builder.
        path.n(13.05f, 9.79f);
        path.l(10.0f, 7.5f);
        path.r(9.0f);
        path.m(3.05f, -2.29f);
        path.l(16.0f, 12.0f);
        path.f();
        path.n(13.05f, 9.79f);
        path.l(10.0f, 7.5f);
        path.r(9.0f);
        path.m(3.05f, -2.29f);
        path.l(16.0f, 12.0f);
        path.f();
        path.n(13.05f, 9.79f);
        path.l(10.0f, 7.5f);
        path.r(9.0f);
        path.m(3.05f, -2.29f);
        path.l(16.0f, 12.0f);
        path.f();
        path.n(11.0f, 4.07f);
        path.l(11.0f, 2.05f);
        path.h(-2.01f, 0.2f, -3.84f, 1.0f, -5.32f, 2.21f);
        path.l(7.1f, 5.69f);
        path.h(1.11f, -0.86f, 2.44f, -1.44f, 3.9f, -1.62f);
        path.f();
        path.n(5.69f, 7.1f);
        path.l(4.26f, 5.68f);
        path.g(3.05f, 7.16f, 2.25f, 8.99f, 2.05f, 11.0f);
        path.k(2.02f);
        path.h(0.18f, -1.46f, 0.76f, -2.79f, 1.62f, -3.9f);
        path.f();
        path.n(4.07f, 13.0f);
        path.l(2.05f, 13.0f);
        path.h(0.2f, 2.01f, 1.0f, 3.84f, 2.21f, 5.32f);
        path.m(1.43f, -1.43f);
        path.h(-0.86f, -1.1f, -1.44f, -2.43f, -1.62f, -3.89f);
        path.f();
        path.n(5.68f, 19.74f);
        path.g(7.16f, 20.95f, 9.0f, 21.75f, 11.0f, 21.95f);
        path.r(-2.02f);
        path.h(-1.46f, -0.18f, -2.79f, -0.76f, -3.9f, -1.62f);
        path.m(-1.42f, 1.43f);
        path.f();
        path.n(22.0f, 12.0f);
        path.h(0.0f, 5.16f, -3.92f, 9.42f, -8.95f, 9.95f);
        path.r(-2.02f);
        path.g(16.97f, 19.41f, 20.0f, 16.05f, 20.0f, 12.0f);
        path.p(-3.03f, -7.41f, -6.95f, -7.93f);
        path.l(13.05f, 2.05f);
        path.g(18.08f, 2.58f, 22.0f, 6.84f, 22.0f, 12.0f);
        path.f();
        // The icon is cached only after every subpath has been added and b() has returned.
        q0.e_2.a(builder, path.w, fill);
        q0.f_2 built = builder.b();
        SlowMotionVideoIcons._slowMotionVideo = built;
        return built;
    }
}
