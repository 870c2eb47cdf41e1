/*
 * Immutable rectangle given by x, y plus width and height. It derives its right edge, bottom edge
 * and center from those four values, and equality and hashing use all four fields.
 */
package app.ui2;

public final class GuideRect {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public GuideRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * y + height; for example, y 10 with height 30 gives 40. A negative height gives a value below
     * y.
     */
    public final double getBottom() {
        return this.y + this.height;
    }

    public final double getCenterX() {
        // For example, x 10 with width 30 gives 25; floating division keeps half-units.
        return this.x + this.width / 2;
    }

    public final double getCenterY() {
        // For example, y 0 with height 5 gives 2.5.
        return this.y + this.height / 2;
    }

    public final double getRight() {
        // x + width; for example, x 10 with width 30 gives 40.
        return this.x + this.width;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GuideRect)) return false;
        GuideRect that = (GuideRect) other;
        // Fields are compared with Double.compare, as in GuidePoint, so NaN fields still compare
        // equal and the result stays consistent with hashCode.
        if (Double.compare(this.x, that.x) != 0) return false;
        if (Double.compare(this.y, that.y) != 0) return false;
        if (Double.compare(this.width, that.width) != 0) return false;
        return Double.compare(this.height, that.height) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with multiplier 31 in field order, so rectangles that are
        // equal always produce the same hash.
        int result = Double.hashCode(this.x);
        result = 31 * result + Double.hashCode(this.y);
        result = 31 * result + Double.hashCode(this.width);
        result = 31 * result + Double.hashCode(this.height);
        return result;
    }

    @Override
    public String toString() {
        return "GuideRect(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
