package highlight;


/**
 * A scored candidate identified by segmentIndex and index, compared by value over all three
 * fields. OrderingComparator modes 4 and 6 sort peaks using these fields.
 */
public final class Peak {

    public final int segmentIndex;

    /**
     * Breaks score ties in OrderingComparator, after segmentIndex in mode 4 and directly in mode
     * 6.
     */
    public final int index;

    public final double score;

    public Peak(double score, int segmentIndex, int index) {
        this.segmentIndex = segmentIndex;
        this.index = index;
        this.score = score;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Peak)) {
            return false;
        }
        Peak peak = (Peak) other;
        // Double.compare makes a NaN score equal to itself, so equals stays reflexive.
        return this.segmentIndex == peak.segmentIndex && this.index == peak.index && Double.compare(this.score, peak.score) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.score) + (Integer.hashCode(this.segmentIndex) * 31 + Integer.hashCode(this.index)) * 31;
    }

    public final String toString() {
        return "Peak(segmentIndex=" + this.segmentIndex + ", index=" + this.index + ", score=" + this.score + ")";
    }
}
