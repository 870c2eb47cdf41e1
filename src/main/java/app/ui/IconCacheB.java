package app.ui;

public abstract class IconCacheB {
    /**
     * Null until assigned; nothing here fills it.
     */
    public static q0.f_2 iconCache;
}
