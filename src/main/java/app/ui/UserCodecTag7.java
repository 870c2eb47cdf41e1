/*
 * Singleton u5.d_2. Loading the class nests seven F_2.l calls on FieldTag.class around
 * EntitlementConfig(1) and gives the result to F_2.z. encode throws for every value:
 * NullPointerException after the context cast for null, ClassCastException otherwise.
 */
package app.ui;

public final class UserCodecTag7 implements u5.d_2 {
    public static final UserCodecTag7 instance = new UserCodecTag7();

    static {
        Class<FieldTag> firstType = FieldTag.class;
        Class<FieldTag> secondType = FieldTag.class;
        Class<FieldTag> thirdType = FieldTag.class;
        Class<FieldTag> fourthType = FieldTag.class;
        Class<FieldTag> fifthType = FieldTag.class;
        Class<FieldTag> sixthType = FieldTag.class;
        // From the inside out, the layer on each of firstType through sixthType goes to F_2.p with
        // 2 through 7 in turn, so F_2.p runs six times. The outermost F_2.l on FieldTag.class has
        // no F_2.p step after it.
        app.preset.F_2.z(app.preset.F_2.l(FieldTag.class,
                app.preset.F_2.p(app.preset.F_2.l(sixthType,
                app.preset.F_2.p(app.preset.F_2.l(fifthType,
                app.preset.F_2.p(app.preset.F_2.l(fourthType,
                app.preset.F_2.p(app.preset.F_2.l(thirdType, app.preset.F_2.p(app.preset.F_2.l(secondType,
                app.preset.F_2.p(app.preset.F_2.l(firstType, new EntitlementConfig(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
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
