package app.ui2;

/**
 * Each entry pairs a fixed int with content from CombineTransform or CatalogEntry and false. The
 * fields initialise in declaration order on first use.
 */
public abstract class ColorKeys {
    public static final c0.a_2 colorKey01 = new c0.a_2(656179115, CombineTransform.colorKey01Content, false);
    public static final c0.a_2 colorKey02 = new c0.a_2(-651168862, CombineTransform.colorKey02Content, false);
    public static final c0.a_2 colorKey03 = new c0.a_2(307231334, CombineTransform.colorKey03Content, false);
    public static final c0.a_2 colorKey04 = new c0.a_2(-501208757, CatalogEntry.colorKey04Content, false);
    public static final c0.a_2 colorKey05 = new c0.a_2(-759959475, CatalogEntry.colorKey05Content, false);
    public static final c0.a_2 colorKey06 = new c0.a_2(1143704203, CatalogEntry.colorKey06Content, false);
}
