/*
 * PendingAdvice that carries one fraction. Equality uses Double.compare, so NaN equals NaN and 0.0
 * differs from -0.0. This stays consistent with Double.hashCode.
 */
package app.enhance;

public final class RecordingDrop implements PendingAdvice {
    public final double fraction;

    public RecordingDrop(double fraction) {
        this.fraction = fraction;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof RecordingDrop) && Double.compare(this.fraction, ((RecordingDrop) obj).fraction) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.fraction);
    }

    public final String toString() {
        return "RecordingDrop(fraction=" + this.fraction + ")";
    }
}
