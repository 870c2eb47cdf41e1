/*
 * Holds one public, mutable icon field that starts null.
 */
package app.capture.ui2;

public abstract class IconCacheHolder {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
