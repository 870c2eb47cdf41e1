/*
 * Immutable value counting items expected, delivered, left unconfirmed and failed, compared field
 * by field with no range checks.
 */
package app.pairing;


import app.preset.HashUtils;

public final class DeliveryProgress {
    public final int failedCount;
    public final int expected;
    public final int delivered;
    public final int unconfirmed;

    /**
     * Arguments go in the order expected, delivered, unconfirmed, failed, which differs from the
     * field declaration order, so positional calls must follow this constructor; delivered may
     * exceed expected because nothing is checked.
     */
    public DeliveryProgress(int expected, int delivered, int unconfirmed, int failedCount) {
        this.expected = expected;
        this.delivered = delivered;
        this.unconfirmed = unconfirmed;
        this.failedCount = failedCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeliveryProgress)) {
            return false;
        }
        DeliveryProgress deliveryProgress = (DeliveryProgress) obj;
        return this.expected == deliveryProgress.expected && this.delivered == deliveryProgress.delivered && this.unconfirmed == deliveryProgress.unconfirmed && this.failedCount == deliveryProgress.failedCount;
    }

    @Override
    public final int hashCode() {
        // Folds the same four fields that equals compares through HashUtils.combine, so equal
        // instances hash alike.
        return Integer.hashCode(this.failedCount) + HashUtils.combine(this.unconfirmed, HashUtils.combine(this.delivered, Integer.hashCode(this.expected) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The output labels failedCount as failed.
        StringBuilder sb = new StringBuilder("QuickPairDeliveryProgress(expected=");
        sb.append(this.expected);
        sb.append(", delivered=");
        sb.append(this.delivered);
        sb.append(", unconfirmed=");
        sb.append(this.unconfirmed);
        sb.append(", failed=");
        return sb.append(this.failedCount).append(")").toString();
    }
}
