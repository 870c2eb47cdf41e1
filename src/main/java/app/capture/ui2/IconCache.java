/*
 * One shared ImageVector slot in a public static field, null until something assigns it.
 */
package app.capture.ui2;

public abstract class IconCache {
   public static androidx.compose.ui.graphics.vector.ImageVector icon;
}
