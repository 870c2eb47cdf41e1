package app.ui;

public abstract class IconCacheC {
    public static q0.f_2 iconCache;
}
