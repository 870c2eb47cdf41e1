/*
 * Class load runs F_2.z on a five-level chain of F_2.l and F_2.p calls, with p levels 2 through 5,
 * around u.class and q_2(1).
 */
package app.ui;

public final class ReflectionEncoder7 implements u5.d_2 {
    public static final ReflectionEncoder7 instance = new ReflectionEncoder7();

    static {
        app.preset.F_2.z(app.preset.F_2.l(u.class, app.preset.F_2.p(app.preset.F_2.l(u.class, app.preset.F_2.p(app.preset.F_2.l(u.class, app.preset.F_2.p(app.preset.F_2.l(u.class, app.preset.F_2.p(app.preset.F_2.l(u.class, new q_2(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            u5.e_2 encoderContext = (u5.e_2) context;
            // Throws NullPointerException for a null object, once the context cast succeeds; any
            // other object gets ClassCastException.
            throw null;
        }
        throw new ClassCastException();
    }
}
