package accessibility;

import app.ui.E4_2;

public final class ZoomModifier implements g0.q_2 {
    /**
     * Starts at 1.0; v() reads the current value on every call rather than caching it.
     */
    public final U.Z_2 scale = U.d_2.M(1.0f);

    @Override
    public final J6.g_2 e(J6.h_2 key) {
        return E4_2.a(this, key);
    }

    @Override
    public final J6.i_2 g(J6.i_2 context) {
        return E4_2.c(this, context);
    }

    @Override
    public final J6.i_2 j(J6.h_2 key) {
        return E4_2.b(this, key);
    }

    @Override
    public final float v() {
        return this.scale.k();
    }

    @Override
    public final Object w(Object initial, kotlin.jvm.functions.Function2 operation) {
        // Folds this element in by applying operation to the accumulated value.
        return operation.e(initial, this);
    }
}
