package app.capture.ui2;

public abstract class IconCacheHolder {
    /**
     * Starts as null; this class never assigns it.
     */
    public static q0.f_2 cachedIcon;
}
