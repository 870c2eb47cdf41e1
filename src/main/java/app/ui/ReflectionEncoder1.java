/*
 * Runs the F_2.l and F_2.z chain, built around u.class and q_2(1), once when the class loads.
 */
package app.ui;

public final class ReflectionEncoder1 implements u5.d_2 {
    public static final ReflectionEncoder1 instance = new ReflectionEncoder1();

    static {
        app.preset.F_2.z(app.preset.F_2.l(u.class, new q_2(1)));
    }

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            u5.e_2 encoderContext = (u5.e_2) context;
            // The context cast runs first; a null object then raises NullPointerException, and any
            // other object ClassCastException.
            throw null;
        }
        throw new ClassCastException();
    }
}
