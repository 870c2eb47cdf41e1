package app.ui;

public abstract class IconCacheA {
    /**
     * Null until assigned; nothing here fills it.
     */
    public static q0.f_2 iconCache;
}
