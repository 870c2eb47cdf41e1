package app.ui;

import java.util.ArrayList;

public abstract class ExpandLessIcon {
    public static q0.f_2 cachedIcon;

    /**
     * Returns cachedIcon if set; otherwise builds the vector, stores it and returns it, so all
     * callers share one object.
     */
    public static final q0.f_2 getExpandLess() {
        q0.f_2 c = cachedIcon;
        if (c != null) {
            return c;
        }
        q0.e_2 builder = new q0.e_2(
                "Filled.ExpandLess", 24.0F, 24.0F, 24.0F, 24.0F,
                0L, 0, false, 0x60);
        int defaultFillType = app.preset.H_2.a;
        m0.L_2 solid = new m0.L_2(m0.s_2.b);
        // 32 is only the initial capacity; seven nodes are added below.
        ArrayList nodes = new ArrayList<>(32);
        nodes.add(new q0.n_2(12.0f, 8.0f));
        nodes.add(new q0.u(-6.0f, 6.0f));
        nodes.add(new q0.u(1.41f, 1.41f));
        nodes.add(new q0.m_2(12.0f, 10.83f));
        nodes.add(new q0.u(4.59f, 4.58f));
        nodes.add(new q0.m_2(18.0f, 14.0f));
        nodes.add(q0.j_2.c);
        q0.e_2.a(builder, nodes, 0,
                solid, null, 1.0f, 0, 2, 1.0f);
        q0.f_2 built = builder.b();
        cachedIcon = built;
        return built;
    }
}
