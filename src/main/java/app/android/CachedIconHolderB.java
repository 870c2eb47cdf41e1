package app.android;

import app.preset.VectorIcon;

public abstract class CachedIconHolderB {
    /**
     * Static icon slot, null until some code assigns it.
     */
    public static VectorIcon cachedIcon;
}
