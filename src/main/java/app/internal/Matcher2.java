package app.internal;

public interface Matcher2 {
    Object getSelf();

    /**
     * Receives the range start to end, end exclusive; in RangeMatcher, false stops matching.
     */
    boolean matchRange(CharSequence charSequence, int start, int end, MatchedItem item);
}
