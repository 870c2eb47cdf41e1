/*
 * Value type for an expired lease, identified only by its at string. The primary label returns
 * that string and the secondary label is always lease_expired. equals and hashCode both use at, so
 * at must be non-null.
 */
package app.capture3;

public final class LeaseExpiredReason extends CaptureUtils {
    public final String at;

    public LeaseExpiredReason(String str) {
        this.at = str;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LeaseExpiredReason)) {
            return false;
        }
        return this.at.equals(((LeaseExpiredReason) other).at);
    }

    @Override
    public String getPrimaryLabel() {
        return this.at;
    }

    @Override
    public String getSecondaryLabel() {
        return "lease_expired";
    }

    public int hashCode() {
        return this.at.hashCode() * 31;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("LeaseExpired(at=");
        // The text form always prints leaseId=null, because the class has no lease id field.
        return builder.append(this.at).append(", leaseId=null)").toString();
    }
}
