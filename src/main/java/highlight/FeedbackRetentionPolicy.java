/*
 * A single shared retention-policy value with no fields; toString reports at most 200 entries and
 * an age limit of 30 days.
 */
package highlight;

public final class FeedbackRetentionPolicy {

    public static final FeedbackRetentionPolicy INSTANCE = new FeedbackRetentionPolicy();

    @Override
    public final boolean equals(Object other) {
        // Both doubles are the same constant, so Double.compare is always zero and any
        // FeedbackRetentionPolicy equals any other.
        return this == other || ((other instanceof FeedbackRetentionPolicy) && Double.compare(30.0, 30.0) == 0);
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(30.0) + (Integer.hashCode(200) * 31);
    }

    @Override
    public final String toString() {
        return "HighlightFeedbackRetentionPolicy(maxEntries=200, maxAgeDays=30.0)";
    }
}
