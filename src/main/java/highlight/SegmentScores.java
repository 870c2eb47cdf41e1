/*
 * Groups a segment number with flag and score arrays, stored as given, with no value equality.
 * Each score is a boxed Double, so any entry may be null.
 */
package highlight;

public final class SegmentScores {
    public final int segment;

    public final boolean[] flags;

    public final Double[] scores;

    public SegmentScores(int segment, boolean[] flags, Double[] scores) {
        this.segment = segment;
        this.flags = flags;
        this.scores = scores;
    }
}
