/*
 * Shared u5.d_2 instance. Class loading wraps EntitlementConfig(1) in three F_2.l layers on
 * FieldTag.class, passes 2 then 3 to F_2.p between the layers, and gives the result to F_2.z.
 * encode never completes normally.
 */
package app.ui;

public final class UserCodecTag3Alt implements u5.d_2 {
    public static final UserCodecTag3Alt instance = new UserCodecTag3Alt();

    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        app.preset.F_2.z(app.preset.F_2.l(FieldTag.class,
                app.preset.F_2.p(app.preset.F_2.l(secondType, app.preset.F_2.p(app.preset.F_2.l(firstType, new EntitlementConfig(1)), 2)), 3)));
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
