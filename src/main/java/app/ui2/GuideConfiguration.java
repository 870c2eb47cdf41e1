/*
 * Describes the guide overlay settings as a version plus grid, safe, center and matte values, and
 * isValid checks each numeric field against its range. The mask constructor and the static copy
 * both read bit flags 2, 4, 8 and 16 to pick, field by field, between a passed value and a
 * fallback.
 */
package app.ui2;

public final class GuideConfiguration {
  public final int version;

  public final int grid;

  public final int safe;

  public final boolean center;

  public final int matte;

  public GuideConfiguration(int version, int grid, int safe, boolean center, int matte) {
    this.version = version;
    this.grid = grid;
    this.safe = safe;
    this.center = center;
    this.matte = matte;
  }

  /**
   * The default guide: version 1, everything else off.
   */
  public GuideConfiguration() {
    // Mask 30 sets all four bits 2, 4, 8 and 16, so the mask constructor zeroes grid, safe and
    // matte and sets center to false, whatever the first four arguments are.
    this(0, 0, false, 0, 30);
  }

  public GuideConfiguration(
      int grid, int safe, boolean center, int matte,
      int mask) {
      // A set mask bit replaces the matching argument with 0 or false, and the version is always
      // 1. For example, mask 6 with grid 2 and safe 3 yields grid 0 and safe 0 but keeps the given
      // center and matte.
      this(1,
      (mask & 2) != 0 ? 0 : grid,
      (mask & 4) != 0 ? 0 : safe,
      (mask & 8) != 0 ? false : center,
      (mask & 16) != 0 ? 0 : matte);
  }

    /**
     * Unlike the constructor, a set mask bit here keeps the field from guideConfig, and a clear
     * bit takes the passed value; the version is always copied.
     */
    public static GuideConfiguration copy(GuideConfiguration guideConfig, int grid, int safe, boolean center, int matte, int mask) {
        int version = guideConfig.version;
        if ((mask & 2) != 0) {
            grid = guideConfig.grid;
        }
        if ((mask & 4) != 0) {
            safe = guideConfig.safe;
        }
        if ((mask & 8) != 0) {
            center = guideConfig.center;
        }
        if ((mask & 16) != 0) {
            matte = guideConfig.matte;
        }
        guideConfig.getClass();
        return new GuideConfiguration(version, grid, safe, center, matte);
    }

  public final boolean isValid() {
    int currentVersion = this.version;
    // Only version 1 is valid. Grid and safe must be 0 to 3 and matte 0 to 4, since isInRange
    // excludes its upper bound, and center is never checked.
    return currentVersion == 1 &&
        GuideConfiguration.isInRange(this.grid, 0,4) &&
        GuideConfiguration.isInRange(this.safe, 0, 4) &&
        GuideConfiguration.isInRange(this.matte, 0, 5);
  }

  @Override
  public final boolean equals(Object any) {
    if (this == any) {
      return true;
    }
    if (!(any instanceof GuideConfiguration)) {
      return false;
    }
    GuideConfiguration _this = (GuideConfiguration) any;
    if (this.version != _this.version) {
      return false;
    }
    if (this.grid != _this.grid) {
      return false;
    }
    if (this.safe != _this.safe) {
      return false;
    }
    if (this.center != _this.center) {
      return false;
    }
    return this.matte == _this.matte;
  }

  @Override
  public final int hashCode() {
    int version2 = Integer.hashCode(this.version) * 31;
    version2 = (version2 + Integer.hashCode(this.grid)) * 31;
    int result = (version2 + Integer.hashCode(this.safe)) * 31;
    result = (result + Boolean.hashCode(this.center)) * 31;
    return Integer.hashCode(this.matte) + result;
  }

  private static boolean isInRange(int value, int min, int max) {
    return min <= value && value < max;
  }

  @Override
  public final String toString() {
    StringBuilder sb2 = new StringBuilder("GuideConfiguration(version=");
    sb2.append(this.version);
    sb2.append(", grid=");
    sb2.append(this.grid);
    sb2.append(", safe=");
    sb2.append(this.safe);
    sb2.append(", center=");
    sb2.append(this.center);
    sb2.append(", matte=");
    sb2.append(this.matte);
    sb2.append(")");
    return sb2.toString();
  }
}
