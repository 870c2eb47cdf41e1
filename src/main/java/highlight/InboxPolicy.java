/*
 * An inbox ranking policy whose only stored setting is the reasonPriority list. The other tuning
 * values exist only as constants in equals, hashCode and toString. DEFAULT uses the same six
 * names, in the same order, as HighlightCategories.signalNames.
 */
package highlight;

import java.util.List;


public final class InboxPolicy {

    /**
     * The list keeps the given order, so DEFAULT puts manual first and text_evidence last.
     */
    public static final InboxPolicy DEFAULT = new InboxPolicy(kotlin.collections.ArraysKt.asList(new String[]{"manual", "audio_visual_sync", "sustained_action", "audio_spike", "motion_spike", "text_evidence"}));

    public final List reasonPriority;

    public InboxPolicy(List reasonPriority) {
        this.reasonPriority = reasonPriority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Every constant comparison is equal, so two policies are equal exactly when their
            // reasonPriority lists are equal in order.
            return (obj instanceof InboxPolicy) && Double.compare(4.0, 4.0) == 0 && Double.compare(0.6, 0.6) == 0 && Double.compare(0.2, 0.2) == 0 && Double.compare(0.5, 0.5) == 0 && Double.compare(4.0, 4.0) == 0 && this.reasonPriority.equals(((InboxPolicy) obj).reasonPriority);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The constants shift the hash by a fixed amount, so only reasonPriority changes it, which
        // keeps it consistent with equals.
        return this.reasonPriority.hashCode() + (((((((-1614606017 + Integer.hashCode(8)) * 31 + Double.hashCode(4.0)) * 31 + Double.hashCode(0.6)) * 31 + Double.hashCode(0.2)) * 31 + Double.hashCode(0.5)) * 31 + Double.hashCode(4.0)) * 31 + Integer.hashCode(3)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HighlightInboxPolicy(version=hl-inbox-1, minDecisions=8, priorStrength=4.0, preferenceGain=0.6, maxAdjust=0.2, featuredFloor=0.5, featuredPerHour=4.0, featuredMin=3, reasonPriority=");
        sb.append(this.reasonPriority);
        sb.append(")");
        return sb.toString();
    }
}
