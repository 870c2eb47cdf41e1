/*
 * One manual mark at time t, compared with Double.compare, so NaN equals NaN and 0.0 differs from
 * -0.0. toString prints a fixed seg=0 that is not stored.
 */
package highlight;

public final class ManualMark {
    public final double t;

    public ManualMark(double t) {
        this.t = t;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ManualMark) && Double.compare(this.t, ((ManualMark) obj).t) == 0;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(0) + (Double.hashCode(this.t) * 31);
    }

    @Override
    public final String toString() {
        return "HighlightManualMark(t=" + this.t + ", seg=0)";
    }
}
