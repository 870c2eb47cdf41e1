/*
 * Bundles a source rectangle with lists of guide lines and masks, with equality and hashing by
 * value over all three fields.
 */
package app.ui2;

import java.util.ArrayList;

public final class GuideLayout {
  public final GuideRect source;
  public final ArrayList lines;
  public final ArrayList masks;

  public GuideLayout(GuideRect rect, ArrayList lines, ArrayList masks) {
    this.source = rect;
    this.lines = lines;
    this.masks = masks;
  }

  @Override
  public final boolean equals(Object any) {
    if (this != any) {
      if (any instanceof GuideLayout) {
        GuideLayout _this = (GuideLayout) any;
        // All three fields are dereferenced, so a layout with a null field throws here and in
        // hashCode instead of comparing.
        if (!this.source.equals(_this.source) || !this.lines.equals(_this.lines) || !this.masks.equals(_this.masks)) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return this.masks.hashCode() + ((lines.hashCode() + (this.source.hashCode() * 31)) * 31);
  }

  @Override
  public final String toString() {
    return "GuideLayout(source=" + this.source + ", lines=" + this.lines + ", masks=" + this.masks + ")";
  }
}
