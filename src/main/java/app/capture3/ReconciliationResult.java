/*
 * Immutable result of a reconciliation pass. It holds three lists (capabilities, pending events
 * and claim restrictions), an emitted count, a count of items skipped as already applied, and an
 * idempotent-replay flag. equals, hashCode and toString all cover the six fields, and the lists
 * are compared by content through ArrayList.equals.
 */
package app.capture3;

import java.util.ArrayList;

public final class ReconciliationResult {
    public final ArrayList capabilities;
    public final ArrayList claimRestrictions;
    public final int emittedCount;
    public final boolean idempotentReplay;
    public final ArrayList pendingEvents;
    public final int skippedAlreadyApplied;

    /**
     * The parameter order is not the field order. Callers pass capabilities, then pending events,
     * emitted count, skipped count, the replay flag and finally the claim restrictions.
     */
    public ReconciliationResult(ArrayList list, ArrayList list2, int i, int i2, boolean z, ArrayList list3) {
        this.capabilities = list;
        this.pendingEvents = list2;
        this.emittedCount = i;
        this.skippedAlreadyApplied = i2;
        this.idempotentReplay = z;
        this.claimRestrictions = list3;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReconciliationResult)) {
            return false;
        }
        ReconciliationResult reconciliationResult = (ReconciliationResult) other;
        // Two results built from separate but element-wise equal lists are equal.
        if (this.capabilities.equals(reconciliationResult.capabilities) && this.pendingEvents.equals(reconciliationResult.pendingEvents) && this.emittedCount == reconciliationResult.emittedCount && this.skippedAlreadyApplied == reconciliationResult.skippedAlreadyApplied && this.idempotentReplay == reconciliationResult.idempotentReplay && this.claimRestrictions.equals(reconciliationResult.claimRestrictions)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Folds the fields in the order capabilities, pendingEvents, emittedCount,
        // skippedAlreadyApplied, idempotentReplay and claimRestrictions, multiplying the running
        // value by 31 before each addition. The lists are kept exactly as passed, so changing one
        // after construction also changes this hash.
        return this.claimRestrictions.hashCode() + ((((this.pendingEvents.hashCode() + (this.capabilities.hashCode() * 31)) * 31 + Integer.hashCode(this.emittedCount)) * 31 + Integer.hashCode(this.skippedAlreadyApplied)) * 31 + Boolean.hashCode(this.idempotentReplay)) * 31;
    }

    public String toString() {
        return "ReconciliationResult(capabilities=" + this.capabilities
                + ", pendingEvents=" + this.pendingEvents
                + ", emittedCount=" + this.emittedCount
                + ", skippedAlreadyApplied=" + this.skippedAlreadyApplied
                + ", idempotentReplay=" + this.idempotentReplay
                + ", claimRestrictions=" + this.claimRestrictions
                + ")";
    }
}
