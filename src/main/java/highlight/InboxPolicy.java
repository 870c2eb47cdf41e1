package highlight;

import java.util.List;

import collections.ListFactory;
import hashing.HashCombiner;
import support.ValueHelpers;

public final class InboxPolicy {

    /**
     * Default priority order. List equality is order-sensitive, so reordering changes equals and
     * the hash.
     */
    public static final InboxPolicy DEFAULT = new InboxPolicy(ListFactory.listOf(new String[]{"manual", "audio_visual_sync", "sustained_action", "audio_spike", "motion_spike", "text_evidence"}));

    public final List reasonPriority;

    public InboxPolicy(List reasonPriority) {
        this.reasonPriority = reasonPriority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Only reasonPriority can differ. The numeric constants are fixed, so their
            // comparisons always hold.
            return (obj instanceof InboxPolicy) && Double.compare(4.0, 4.0) == 0 && Double.compare(0.6, 0.6) == 0 && Double.compare(0.2, 0.2) == 0 && Double.compare(0.5, 0.5) == 0 && Double.compare(4.0, 4.0) == 0 && this.reasonPriority.equals(((InboxPolicy) obj).reasonPriority);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fixed constants from toString fold into a constant part, and the reasonPriority hash is
        // added last.
        return this.reasonPriority.hashCode() + HashCombiner.mixInt(3, ValueHelpers.mixDouble(4.0, ValueHelpers.mixDouble(0.5, ValueHelpers.mixDouble(0.2, ValueHelpers.mixDouble(0.6, ValueHelpers.mixDouble(4.0, HashCombiner.mixInt(8, -1614606017, 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HighlightInboxPolicy(version=hl-inbox-1, minDecisions=8, priorStrength=4.0, preferenceGain=0.6, maxAdjust=0.2, featuredFloor=0.5, featuredPerHour=4.0, featuredMin=3, reasonPriority=");
        sb.append(this.reasonPriority);
        sb.append(")");
        return sb.toString();
    }
}
