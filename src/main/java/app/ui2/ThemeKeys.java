package app.ui2;

/**
 * Both keys are built once at class init. lightKey wraps ContentSlot11 and darkKey wraps
 * ContentSlot12.
 */
public abstract class ThemeKeys {
    public static final c0.a_2 lightKey;
    public static final c0.a_2 darkKey;

    static {
        ComposableSlots lightSlot = ComposableSlots.ContentSlot11;
        lightKey = new c0.a_2(1672257169, lightSlot, false);
        ComposableSlots darkSlot = ComposableSlots.ContentSlot12;
        darkKey = new c0.a_2(-1815899721, darkSlot, false);
    }
}
