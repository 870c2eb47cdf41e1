/*
 * Static ImageVector slot, null until a caller assigns it.
 */
package app.ui;

public abstract class IconCache {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
