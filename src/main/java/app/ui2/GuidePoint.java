/*
 * Immutable pair of double coordinates with value equality.
 */
package app.ui2;

public final class GuidePoint {
    public final double x;
    public final double y;

    public GuidePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GuidePoint)) return false;
        GuidePoint that = (GuidePoint) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode, so equal points always hash alike.
        return Double.compare(this.x, that.x) == 0 && Double.compare(this.y, that.y) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.x);
        result = 31 * result + Double.hashCode(this.y);
        return result;
    }

    @Override
    public String toString() {
        return "GuidePoint(x=" + this.x + ", y=" + this.y + ")";
    }
}
