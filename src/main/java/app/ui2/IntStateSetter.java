package app.ui2;

/**
 * Modes 0–3 and default all unbox an Integer. A null value or another type throws before l is
 * called.
 */
public final class IntStateSetter implements T6.c_2 {
    public final int mode;
    public final U.a0_2 target;
    public IntStateSetter(U.a0_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0: {
                int i = (Integer) value;
                target.l(i);
                return E6.s_2.a;
            }
            case 1: {
                int i = (Integer) value;
                target.l(i);
                return E6.s_2.a;
            }
            case 2: {
                int i = (Integer) value;
                target.l(i);
                return E6.s_2.a;
            }
            case 3: {
                int i = (Integer) value;
                target.l(i);
                return E6.s_2.a;
            }
            case 4: {
                // Keeps the low 32 bits of a. For example, 0x1_00000005 gives 5, and 0xFFFFFFFF
                // gives -1.
                int i = (int) (((V0.k) value).a & 0xFFFFFFFFL);
                target.l(i);
                return E6.s_2.a;
            }
            default: {
                int i = (Integer) value;
                target.l(i);
                return E6.s_2.a;
            }
        }
    }
}
