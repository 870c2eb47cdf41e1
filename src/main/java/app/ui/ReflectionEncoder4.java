/*
 * Class load runs F_2.z on a two-level F_2.l and F_2.p chain around u.class and q_2(1).
 */
package app.ui;

public final class ReflectionEncoder4 implements u5.d_2 {
    public static final ReflectionEncoder4 instance = new ReflectionEncoder4();

    static {
        app.preset.F_2.z(app.preset.F_2.l(u.class, app.preset.F_2.p(app.preset.F_2.l(u.class, new q_2(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            u5.e_2 encoderContext = (u5.e_2) context;
            // Null objects end in NullPointerException after the context cast; non-null objects
            // get ClassCastException.
            throw null;
        }
        throw new ClassCastException();
    }
}
