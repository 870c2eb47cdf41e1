/*
 * Builds a table from highlight.Variant ordinals to switch labels: ordinal 0 maps to 1, ordinal 1
 * maps to 2, and every other ordinal stays 0.
 */
package app.ui2;

public abstract class EnumOrdinalMap {
    // Switch case labels indexed by the enum's ordinals.
    public static final int[] $SwitchMap$n6$Variant;

    static {
        int[] ordinals = new int[highlight.Variant.values().length];
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$n6$Variant = ordinals;
    }
}
