package app.ui2;

/**
 * Forwards its stored arguments unchanged to AdbSettingsScreens.showLabeledField. The lowest bit
 * of flags is always set before U.d_2.c0, so 6 becomes 7 and 7 stays 7.
 */
public final class PresetLambda implements T6.e_2 {
    public final String title;
    public final boolean enabled;
    public final boolean visible;
    public final g0.o_2 modifier;
    public final T6.c_2 content;
    public final T6.a_2 action;
    public final int flags;

    public PresetLambda(String title, boolean enabled, boolean visible, g0.o_2 modifier, T6.c_2 content, T6.a_2 action, int flags) {
        this.title = title;
        this.enabled = enabled;
        this.visible = visible;
        this.modifier = modifier;
        this.content = content;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        AdbSettingsScreens.showLabeledField(this.title, this.enabled, this.visible, this.modifier, this.content, this.action, composer, U.d_2.c0(this.flags | 1));
        return E6.s_2.a;
    }
}
