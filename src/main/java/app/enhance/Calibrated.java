/*
 * Immutable PendingAdvice that holds one integer height. Equality, hashing and text form use only
 * that height, so two instances with the same height are interchangeable.
 */
package app.enhance;

public final class Calibrated implements PendingAdvice {
    public final int height;

    public Calibrated(int height) {
        this.height = height;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Calibrated) && this.height == ((Calibrated) obj).height;
    }

    public final int hashCode() {
        return Integer.hashCode(this.height);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Calibrated(height=");
        return sb.append(this.height).append(")").toString();
    }
}
