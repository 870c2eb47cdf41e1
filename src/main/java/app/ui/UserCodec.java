/*
 * Singleton u5.d_2 whose static block passes FieldTag.class and EntitlementConfig(1) through
 * app.preset.F_2.l and then F_2.z. Every call to encode throws.
 */
package app.ui;

public final class UserCodec implements u5.d_2 {
    public static final UserCodec instance = new UserCodec();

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
