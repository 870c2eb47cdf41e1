/*
 * Recomputes a packed range against a second packed range, reading bounds through J0.y_2.e, d and
 * c and repacking the result with TextRanges.of.
 */
package app.capture.ui2;

public abstract class TextRangeUtils {
   // Adjusts the range after the text covered by "other" has been removed.
   public static final long subtractRange(final long range, final long other) {
      int start = J0.y_2.e(range);
      int end = J0.y_2.d(range);
      int length;
      // This branch handles overlap. If other covers the whole range, the range collapses to
      // other's start. A range that lies wholly before other falls through both branches
      // unchanged.
      if (J0.y_2.e(other) < J0.y_2.d(range) && J0.y_2.e(range) < J0.y_2.d(other)) {
         if (J0.y_2.e(other) <= J0.y_2.e(range) && J0.y_2.d(range) <= J0.y_2.d(other)) {
            start = J0.y_2.e(other);
            end = start;
         } else if (J0.y_2.e(range) <= J0.y_2.e(other) && J0.y_2.d(other) <= J0.y_2.d(range)) {
            length = J0.y_2.c(other);
            end -= length;
         } else {
            // Partial overlap: overlap already forces start < d(other), so only otherStart > start
            // selects the tail case, which cuts end back to other's start.
            int otherStart = J0.y_2.e(other);
            if (start >= J0.y_2.d(other) || otherStart > start) {
               end = J0.y_2.e(other);
            } else {
               start = J0.y_2.e(other);
               length = J0.y_2.c(other);
               end -= length;
            }
         }
      } else if (end > J0.y_2.e(other)) {
         // other lies before the range. For example, with e 2, d 4 and c 2 for other, and start 5
         // and end 10, both bounds shift by 2, giving 3 and 8.
         start -= J0.y_2.c(other);
         length = J0.y_2.c(other);
         end -= length;
      }

      return TextRanges.of(start, end);
   }
}
