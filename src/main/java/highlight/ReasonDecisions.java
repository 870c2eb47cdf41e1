/*
 * An immutable tally of kept and deleted counts, compared and hashed by value.
 */
package highlight;

public final class ReasonDecisions {
    public final int kept;
    public final int deleted;

    public ReasonDecisions(int kept, int deleted) {
        this.kept = kept;
        this.deleted = deleted;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReasonDecisions)) {
            return false;
        }
        ReasonDecisions reasonDecisions = (ReasonDecisions) obj;
        return this.kept == reasonDecisions.kept && this.deleted == reasonDecisions.deleted;
    }

    public final int hashCode() {
        // kept is multiplied by 31, so (2, 1) hashes to 2*31+1=63 and (1, 2) hashes to 1*31+2=33.
        return Integer.hashCode(this.deleted) + (Integer.hashCode(this.kept) * 31);
    }

    public final String toString() {
        int i = this.kept;
        StringBuilder sb = new StringBuilder("HighlightReasonDecisions(kept=");
        sb.append(i);
        sb.append(", deleted=");
        return sb.append(this.deleted).append(")").toString();
    }
}
