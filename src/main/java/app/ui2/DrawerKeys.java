package app.ui2;

/**
 * Both keys are built once at class init. keyOne wraps ComposableContent.DEFAULT and keyTwo wraps
 * ComposableSlots.ContentSlot13.
 */
public abstract class DrawerKeys {
    public static final c0.a_2 keyOne;
    public static final c0.a_2 keyTwo;

    static {
        ComposableContent content = ComposableContent.DEFAULT;
        keyOne = new c0.a_2(-765189897, content, false);
        ComposableSlots slot = ComposableSlots.ContentSlot13;
        keyTwo = new c0.a_2(2097995050, slot, false);
    }
}
