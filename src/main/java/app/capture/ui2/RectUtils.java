/*
 * Point-in-rectangle test that counts a point on any of the four edges as inside.
 */
package app.capture.ui2;

public abstract class RectUtils {
   public static final boolean rectContains(final androidx.compose.ui.geometry.Rect rect, final float x, final float y) {
      float left = rect.getLeft();
      return x <= rect.getRight() && left <= x && y <= rect.getBottom() && rect.getTop() <= y;
   }
}
