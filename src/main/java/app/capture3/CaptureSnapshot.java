/*
 * Immutable value that pairs an active flag with an epoch number; equals, hashCode and toString
 * all use both fields.
 */
package app.capture3;

public final class CaptureSnapshot {
    public final boolean active;
    public final long epoch;

    public CaptureSnapshot(boolean active2, long epoch2) {
        this.active = active2;
        this.epoch = epoch2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureSnapshot)) {
            return false;
        }
        CaptureSnapshot captureSnapshot = (CaptureSnapshot) other;
        if (this.active == captureSnapshot.active && this.epoch == captureSnapshot.epoch) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Adds the epoch's hash to 31 times the flag's hash, which matches the two-field test in
        // equals.
        return Long.hashCode(this.epoch) + (Boolean.hashCode(this.active) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Snapshot(active=");
        builder.append(this.active);
        builder.append(", epoch=");
        return builder.append(this.epoch).append(")").toString();
    }
}
