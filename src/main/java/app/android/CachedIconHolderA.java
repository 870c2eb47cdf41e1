package app.android;

import app.preset.VectorIcon;

public abstract class CachedIconHolderA {
    /**
     * Static icon slot, null until some code assigns it.
     */
    public static VectorIcon cachedIcon;
}
