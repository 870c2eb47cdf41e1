/*
 * Singleton u5.d_2 built on class load, after three F_2.l layers on FieldTag.class around
 * EntitlementConfig(1), with F_2.p given 2 and then 3, are passed to F_2.z. encode always throws.
 */
package app.ui;

public final class UserCodecTag3Copy implements u5.d_2 {
    public static final UserCodecTag3Copy instance = new UserCodecTag3Copy();

    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        app.preset.F_2.z(app.preset.F_2.l(FieldTag.class,
                app.preset.F_2.p(app.preset.F_2.l(secondType, app.preset.F_2.p(app.preset.F_2.l(firstType, new EntitlementConfig(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // For a null value the context is cast to u5.e_2 first, so a context of another type fails
        // with ClassCastException before throw null raises NullPointerException.
        if (value == null) {
            u5.e_2 sink = (u5.e_2) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
