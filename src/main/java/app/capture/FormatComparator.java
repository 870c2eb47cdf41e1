/*
 * One raw Comparator whose kind picks the sort key. Kinds 0 and 1 use the pixel area of a
 * FormatInfo, with 1 multiplying in long. Kind 2 uses a Candidate's level.weight, 3 the Integer
 * value of a Map.Entry, 4 a KeywordEntry's keyword length, and any other kind pixel area again.
 * Kinds 3, 4 and the default pass the second object first, so they order opposite to kinds 0 to 2.
 * The objects must match the kind or the cast throws.
 */
package app.capture;

import com.brariria.capturestudio.capture.FormatInfo;

import java.util.Comparator;
import java.util.Map;

public final class FormatComparator implements Comparator {
    public final int kind;

    public FormatComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                FormatInfo formatInfo = (FormatInfo) obj;
                int width = formatInfo.getWidth() * formatInfo.getHeight();
                FormatInfo formatInfo2 = (FormatInfo) obj2;
                return common.Comparisons.compareValues(Integer.valueOf(width), Integer.valueOf(formatInfo2.getHeight() * formatInfo2.getWidth()));
            case 1:
                FormatInfo format = (FormatInfo) obj;
                long width2 = (long) format.getWidth() * format.getHeight();
                FormatInfo format2 = (FormatInfo) obj2;
                return common.Comparisons.compareValues(Long.valueOf(width2), Long.valueOf((long) format2.getWidth() * format2.getHeight()));
            case 2:
                Candidate candidate = (Candidate) obj;
                Candidate candidate2 = (Candidate) obj2;
                return common.Comparisons.compareValues(candidate.level.weight, candidate2.level.weight);
            case 3:
                return common.Comparisons.compareValues((Integer) ((Map.Entry) obj2).getValue(), (Integer) ((Map.Entry) obj).getValue());
            case 4:
                return common.Comparisons.compareValues(Integer.valueOf(((KeywordEntry) obj2).keyword.length()), Integer.valueOf(((KeywordEntry) obj).keyword.length()));
            default:
                FormatInfo format3 = (FormatInfo) obj2;
                // Example: comparing 1920x1080 (2,073,600) with 3840x2160 (8,294,400) passes
                // 8,294,400 first, the reverse of kind 0.
                int width3 = format3.getWidth() * format3.getHeight();
                FormatInfo format4 = (FormatInfo) obj;
                return common.Comparisons.compareValues(Integer.valueOf(width3), Integer.valueOf(format4.getWidth() * format4.getHeight()));
        }
    }
}
