/*
 * A single comparator that serves several orderings over different element types. The mode chosen
 * at construction decides both the sort keys and the type each element is cast to, so a collection
 * must be sorted only with the mode that matches its element type. A mismatch fails with
 * ClassCastException at the first comparison. Modes 0 to 2 delegate to Kotlin compareValues, while
 * modes 3 to 6 and the default spell out multi-key orders by hand.
 */
package highlight;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

// The mode passed in picks which of the orderings below is used.
public final class OrderingComparator implements Comparator {
    /**
     * Fixed for the lifetime of the instance; any value outside 0 to 6 falls through to the
     * Window2 ordering.
     */
    public final int mode;

    public OrderingComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                // Orders map entries by String key, ascending; compareValues puts a null key
                // before any non-null key.
                return ComparisonsKt.compareValues((String) ((Map.Entry) left).getKey(), (String) ((Map.Entry) right).getKey());
            case 1:
                // Orders HighlightMoment by start, earliest first.
                return ComparisonsKt.compareValues(((HighlightMoment) left).getStart(), ((HighlightMoment) right).getStart());
            case 2:
                // The arguments are swapped, so higher scores sort first.
                return ComparisonsKt.compareValues(((HighlightMoment) right).getScore(), ((HighlightMoment) left).getScore());
            case 3:
                {
                    HighlightMoment second = (HighlightMoment) right;
                    HighlightMoment first = (HighlightMoment) left;
                    double firstStart = first.getStart();
                    double secondStart = second.getStart();
                    int result;
                    // An earlier start sorts first, and equal starts fall back to id order. For
                    // example, two starts of 10.0 with ids a and b give -1. The method returns 0
                    // only when both start and id match.
                    if (firstStart == secondStart ? first.getId().compareTo(second.getId()) < 0 : firstStart < secondStart) {
                        result = -1;
                    } else {
                        double otherStart = second.getStart();
                        double ownStart = first.getStart();
                        // The mirrored check decides whether to return 1; if neither direction
                        // holds, for example with a NaN start, the result is 0.
                        result = (otherStart == ownStart ? second.getId().compareTo(first.getId()) < 0 : otherStart < ownStart) ? 1 : 0;
                    }
                    return result;
                }
            case 4:
                {
                    Peak second = (Peak) right;
                    Peak first = (Peak) left;
                    double firstScore = first.score;
                    double secondScore = second.score;
                    // Peaks rank by score descending, then by lower segmentIndex, then by lower
                    // index. For example, two peaks scoring 0.8 in segments 1 and 2 give -1 for
                    // the segment-1 peak.
                    if (firstScore == secondScore) {
                        int firstSegment = first.segmentIndex;
                        int secondSegment = second.segmentIndex;
                        if (firstSegment != secondSegment ? firstSegment < secondSegment : first.index < second.index) {
                            return -1;
                        }
                    } else if (firstScore > secondScore) {
                        return -1;
                    }
                    if (secondScore == firstScore) {
                        int secondSegment = second.segmentIndex;
                        int firstSegment = first.segmentIndex;
                        // With equal scores this point means first is not ahead, so the method
                        // returns 0 only when segment and index both match, and 1 otherwise.
                        if (secondSegment != firstSegment ? secondSegment >= firstSegment : second.index >= first.index) {
                            return 0;
                        }
                    } else if (!(secondScore > firstScore)) {
                        return 0;
                    }
                    return 1;
                }
            case 5:
                {
                    HighlightMoment second = (HighlightMoment) right;
                    HighlightMoment first = (HighlightMoment) left;
                    double firstStart = first.getStart();
                    double secondStart = second.getStart();
                    int result;
                    // The same ordering as mode 3: start ascending, then id ascending.
                    if (firstStart == secondStart ? first.getId().compareTo(second.getId()) < 0 : firstStart < secondStart) {
                        result = -1;
                    } else {
                        double otherStart = second.getStart();
                        double ownStart = first.getStart();
                        result = (otherStart == ownStart ? second.getId().compareTo(first.getId()) < 0 : otherStart < ownStart) ? 1 : 0;
                    }
                    return result;
                }
            case 6:
                {
                    Peak second = (Peak) right;
                    Peak first = (Peak) left;
                    double firstScore = first.score;
                    double secondScore = second.score;
                    // Peaks rank by score descending, with ties broken by index ascending.
                    // segmentIndex is ignored, so equal-score peaks from different segments that
                    // share an index compare as 0.
                    return (firstScore == secondScore ? first.index < second.index : firstScore > secondScore) ? -1 : (secondScore == firstScore ? second.index < first.index : secondScore > firstScore) ? 1 : 0;
                }
            default:
                {
                    Window2 second = (Window2) right;
                    Window2 first = (Window2) left;
                    int firstSegment = first.segmentIndex;
                    int secondSegment = second.segmentIndex;
                    // Windows order by segmentIndex ascending, then start ascending, then peak
                    // ascending; score and manual never affect the order.
                    if (firstSegment != secondSegment) {
                        if (firstSegment < secondSegment) {
                            return -1;
                        }
                    } else {
                        double firstStart = first.start;
                        double secondStart = second.start;
                        // For example, two windows in segment 0 that both start at 5.0, with peaks
                        // 6.0 and 7.0, give -1 for the first.
                        if (firstStart == secondStart ? first.peak < second.peak : firstStart < secondStart) {
                            return -1;
                        }
                    }
                    if (secondSegment != firstSegment) {
                        if (secondSegment >= firstSegment) {
                            return 0;
                        }
                    } else {
                        double secondStart = second.start;
                        double firstStart = first.start;
                        // Reached only when first is not ahead; returns 0 when segment, start and
                        // peak all match, and 1 otherwise.
                        if (secondStart == firstStart ? !(second.peak < first.peak) : !(secondStart < firstStart)) {
                            return 0;
                        }
                    }
                    return 1;
                }
        }
    }
}
