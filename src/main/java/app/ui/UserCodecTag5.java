/*
 * Singleton u5.d_2. Class loading wraps EntitlementConfig(1) in five F_2.l layers on
 * FieldTag.class, with F_2.p applied using 2 through 5 from the inside out, and passes the result
 * to F_2.z.
 */
package app.ui;

public final class UserCodecTag5 implements u5.d_2 {
    public static final UserCodecTag5 instance = new UserCodecTag5();

    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        Class<FieldTag> thirdType = FieldTag.class;
        Class<FieldTag> fourthType = FieldTag.class;
        app.preset.F_2.z(app.preset.F_2.l(FieldTag.class,
                app.preset.F_2.p(app.preset.F_2.l(fourthType,
                app.preset.F_2.p(app.preset.F_2.l(thirdType, app.preset.F_2.p(app.preset.F_2.l(secondType,
                app.preset.F_2.p(app.preset.F_2.l(firstType, new EntitlementConfig(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // A null value casts the context to u5.e_2 and then throws NullPointerException; any other
        // value raises ClassCastException.
        if (value == null) {
            u5.e_2 sink = (u5.e_2) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
