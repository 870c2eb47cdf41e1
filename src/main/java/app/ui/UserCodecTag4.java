/*
 * Singleton u5.d_2. Its static block wraps EntitlementConfig(1) in four F_2.l calls on
 * FieldTag.class, applies F_2.p with 2, 3 and 4 from the innermost layer outward, and hands the
 * result to F_2.z. encode throws for a null value and raises ClassCastException otherwise.
 */
package app.ui;

public final class UserCodecTag4 implements u5.d_2 {
    public static final UserCodecTag4 instance = new UserCodecTag4();

    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        Class<FieldTag> thirdType = FieldTag.class;
        app.preset.F_2.z(app.preset.F_2.l(FieldTag.class,
                app.preset.F_2.p(app.preset.F_2.l(thirdType, app.preset.F_2.p(app.preset.F_2.l(secondType,
                app.preset.F_2.p(app.preset.F_2.l(firstType, new EntitlementConfig(1)), 2)), 3)), 4)));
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
