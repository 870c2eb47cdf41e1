/*
 * An immutable window inside a segment, made of start, end, peak, score and a manual flag,
 * compared by value over all six fields. copyWith builds a modified copy that always keeps the
 * segment index and uses the new end, choosing each other field by a bit mask.
 * OrderingComparator's default mode sorts windows by segment, start and peak.
 */
package highlight;


public final class Window2 {
    public final int segmentIndex;
    public final double start;
    public final double end;
    public final double peak;
    public final double score;
    public final boolean manual;

    public Window2(int segmentIndex, double start, double end, double peak, double score, boolean manual) {
        this.segmentIndex = segmentIndex;
        this.start = start;
        this.end = end;
        this.peak = peak;
        this.score = score;
        this.manual = manual;
    }

    // Set bits in flags keep the given window's value instead of the passed one; end is always replaced.
    public static Window2 copyWith(Window2 window, double start, double end, double peak, double score, boolean manual, int flags) {
        // Bit 2 keeps start, 8 keeps peak, 0x10 keeps score and 0x20 keeps manual. For example,
        // flags 0x12 keeps the old start and score and takes the passed peak and manual.
        double newStart = (flags & 2) != 0 ? window.start : start;
        double newPeak = (flags & 8) != 0 ? window.peak : peak;
        double newScore = (flags & 0x10) != 0 ? window.score : score;
        boolean newManual = (flags & 0x20) != 0 ? window.manual : manual;
        // segmentIndex is not a parameter, so a copy always stays in the source window's segment.
        return new Window2(window.segmentIndex, newStart, end, newPeak, newScore, newManual);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Window2)) {
            return false;
        }
        Window2 other = (Window2) obj;
        if (this.segmentIndex != other.segmentIndex) {
            return false;
        }
        // Double.compare makes NaN fields equal to themselves and separates 0.0 from -0.0, which
        // matches how Double.hashCode treats them.
        if (Double.compare(start, other.start) != 0) {
            return false;
        }
        if (Double.compare(end, other.end) != 0) {
            return false;
        }
        if (Double.compare(peak, other.peak) != 0) {
            return false;
        }
        if (Double.compare(score, other.score) != 0) {
            return false;
        }
        return manual == other.manual;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order, with each running total multiplied by 31 before
        // the next field is added.
        int hash = Integer.hashCode(segmentIndex) * 31;
        hash = (hash + Double.hashCode(start)) * 31;
        hash = (hash + Double.hashCode(end)) * 31;
        hash = (hash + Double.hashCode(peak)) * 31;
        hash = (hash + Double.hashCode(score)) * 31;
        return Boolean.hashCode(manual) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Window(segmentIndex=");
        sb.append(segmentIndex);
        sb.append(", start=");
        sb.append(start);
        sb.append(", end=");
        sb.append(end);
        sb.append(", peak=");
        sb.append(peak);
        sb.append(", score=");
        sb.append(score);
        sb.append(", manual=");
        return sb.append(manual).append(")").toString();
    }
}
