/*
 * Holds one mutable public static ImageVector field that starts out null.
 */
package app.ui;

public abstract class IconCacheC {
    public static androidx.compose.ui.graphics.vector.ImageVector iconCache;
}
