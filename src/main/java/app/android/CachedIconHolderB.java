/*
 * Keeps one shared ImageVector in a static field, null until assigned.
 */
package app.android;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class CachedIconHolderB {
    public static ImageVector cachedIcon;
}
