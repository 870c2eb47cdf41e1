/*
 * An immutable pair of time and score, compared by value with Double.compare.
 */
package highlight;

public final class TimelinePoint {
    public final double time;
    public final double score;

    public TimelinePoint(double time, double score) {
        this.time = time;
        this.score = score;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TimelinePoint) {
                TimelinePoint point = (TimelinePoint) other;
                double otherTime = point.time;
                // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from
                // -0.0.
                if (Double.compare(this.time, otherTime) == 0 && Double.compare(this.score, point.score) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // time is multiplied by 31 before score is added, so swapping the two values usually
        // changes the hash.
        int hash = Double.hashCode(time) * 31;
        return Double.hashCode(score) + hash;
    }

    @Override
    public final String toString() {
        return "HighlightTimelinePoint(t=" + time + ", score=" + score + ")";
    }
}
