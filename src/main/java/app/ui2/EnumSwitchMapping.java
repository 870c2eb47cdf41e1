package app.ui2;

/**
 * Lookup table used by a when-expression over EntryType ordinals.
 */
public abstract class EnumSwitchMapping {
    /**
     * Indexed by EntryType ordinal. Entries never assigned keep the value 0.
     */
    public static final int[] $SwitchMap$app$model$EntryType;

    static {
        int[] map = new int[app.model.EntryType.values().length];
        try {
            // This line needs EntryType to have at least three constants. Otherwise the array
            // index throws here, and this catch does not handle that exception.
            map[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$EntryType = map;
    }
}
