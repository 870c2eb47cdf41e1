/*
 * Singleton u5.d_2 whose class initializer hands F_2.l(FieldTag.class, new EntitlementConfig(1))
 * to F_2.z. encode never returns: a null value throws, and anything else raises
 * ClassCastException.
 */
package app.ui;

public final class UserCodecDirect implements u5.d_2 {
    public static final UserCodecDirect instance = new UserCodecDirect();

    static {
        app.preset.F_2.z(app.preset.F_2.l(FieldTag.class, new EntitlementConfig(1)));
    }

    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            u5.e_2 sink = (u5.e_2) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
