/*
 * Immutable value holding the inspector width and height and whether it sits side by side.
 * Equality, hashing and its text form are built from all three fields.
 */
package app.firstrun;

import app.preset.HashUtils;

public final class WorkspaceInsets {
  public final boolean sideBySide;
  public final float inspectorWidth;
  public final float inspectorHeight;

  /**
   * Constructor arguments come as width, height, then sideBySide, unlike the field order. Swapping
   * the two floats by mistake still compiles.
   */
  public WorkspaceInsets(float inspectorWidth, float inspectorHeight, boolean sideBySide) {
    this.sideBySide = sideBySide;
    this.inspectorWidth = inspectorWidth;
    this.inspectorHeight = inspectorHeight;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof WorkspaceInsets) {
        WorkspaceInsets other = (WorkspaceInsets)o;
        // Float.compare counts NaN as equal to NaN and 0.0f as different from -0.0f.
        if (this.sideBySide == other.sideBySide && Float.compare(this.inspectorWidth, other.inspectorWidth) == 0 && Float.compare(this.inspectorHeight, other.inspectorHeight) == 0) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    int result = Boolean.hashCode(this.sideBySide);
    result = HashUtils.combine(this.inspectorWidth, result * 31, 31);
    return result + Float.hashCode(this.inspectorHeight);
  }

  @Override
  public String toString() {
    StringBuilder builder = (new StringBuilder()).append("DirectorWorkspaceInsets(sideBySide=").append(this.sideBySide).append(", inspectorWidth=").append(this.inspectorWidth).append(", inspectorHeight=").append(this.inspectorHeight).append(')');
    return builder.toString();
  }
}
