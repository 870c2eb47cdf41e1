package app.capture.ui2;

import app.holder.ErrorLog;

public abstract class CheckCircleIconHolder {

    public static q0.f_2 checkCircleIcon;

    /**
     * Built on the first call and cached in checkCircleIcon for every later call.
     */
    public static final q0.f_2 getCheckCircleIcon() {
        q0.f_2 cached = checkCircleIcon;
        if (cached != null) {
            return cached;
        }
        q0.e_2 builder =
                new q0.e_2("Filled.CheckCircle", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        int tint = q0.G_2.a;
        m0.I_2 brush = new m0.I_2(m0.q_2.b);
        U.R0_2 builder2 = ErrorLog.d(12.0f, 2.0f);
        // The first group spans 2 to 22 on both axes around 12,12, where 17.52 and 6.48 are 12 ±
        // 5.52. The second group starts at 10,17.
        builder2.g(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
        builder2.p(4.48f, 10.0f, 10.0f, 10.0f);
        builder2.p(10.0f, -4.48f, 10.0f, -10.0f);
        builder2.o(17.52f, 2.0f, 12.0f, 2.0f);
        builder2.f();
        builder2.n(10.0f, 17.0f);
        builder2.m(-5.0f, -5.0f);
        builder2.m(1.41f, -1.41f);
        builder2.l(10.0f, 14.17f);
        builder2.m(7.59f, -7.59f);
        builder2.l(19.0f, 8.0f);
        builder2.m(-9.0f, 9.0f);
        builder2.f();
        q0.e_2.a(builder, builder2.w, brush);
        q0.f_2 built = builder.b();
        checkCircleIcon = built;
        return built;
    }
}
