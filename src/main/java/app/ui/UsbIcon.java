package app.ui;

public abstract class UsbIcon {
    public static q0.f_2 cachedIcon;

    /**
     * Returns cachedIcon if set; otherwise builds the vector, stores it there and returns it.
     * Every later call gets that same object without rebuilding it.
     */
    public static final q0.f_2 getUsb() {
        q0.f_2 c = cachedIcon;
        if (c != null) {
            return c;
        }
        q0.e_2 builder = new q0.e_2(
                "Filled.Usb", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 0x60);
        int defaultFillType = app.preset.H_2.a;
        m0.L_2 solid = new m0.L_2(m0.s_2.b);
        U.h0_2 pathB = new U.h0_2(3);
        pathB.r(15.0f, 7.0f);
        pathB.y(4.0f);
        pathB.o(1.0f);
        pathB.y(2.0f);
        pathB.o(-3.0f);
        pathB.x(5.0f);
        pathB.o(2.0f);
        pathB.q(-3.0f, -4.0f);
        pathB.q(-3.0f, 4.0f);
        pathB.o(2.0f);
        pathB.y(8.0f);
        pathB.n(8.0f);
        pathB.y(-2.07f);
        pathB.l(0.7f, -0.37f, 1.2f, -1.08f, 1.2f, -1.93f);
        pathB.l(0.0f, -1.21f, -0.99f, -2.2f, -2.2f, -2.2f);
        pathB.l(-1.21f, 0.0f, -2.2f, 0.99f, -2.2f, 2.2f);
        pathB.l(0.0f, 0.85f, 0.5f, 1.56f, 1.2f, 1.93f);
        pathB.x(13.0f);
        pathB.l(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f);
        pathB.o(3.0f);
        pathB.y(3.05f);
        pathB.l(-0.71f, 0.37f, -1.2f, 1.1f, -1.2f, 1.95f);
        pathB.l(0.0f, 1.22f, 0.99f, 2.2f, 2.2f, 2.2f);
        pathB.l(1.21f, 0.0f, 2.2f, -0.98f, 2.2f, -2.2f);
        pathB.l(0.0f, -0.85f, -0.49f, -1.58f, -1.2f, -1.95f);
        pathB.x(15.0f);
        pathB.o(3.0f);
        pathB.l(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f);
        pathB.y(-2.0f);
        pathB.o(1.0f);
        pathB.x(7.0f);
        pathB.o(-4.0f);
        pathB.j();
        q0.e_2.a(builder, pathB.g, 0,
                solid, null, 1.0f, 0, 2, 1.0f);
        q0.f_2 built = builder.b();
        cachedIcon = built;
        return built;
    }
}
