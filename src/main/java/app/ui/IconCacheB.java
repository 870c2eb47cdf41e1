/*
 * Holds one mutable public static ImageVector field that starts out null.
 */
package app.ui;

public abstract class IconCacheB {
    public static androidx.compose.ui.graphics.vector.ImageVector iconCache;
}
