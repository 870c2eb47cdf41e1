/*
 * Converts a P0.u editing value into an Android ExtractedText that reports the whole text together
 * with a selection read from the packed long value.b.
 */
package app.capture.ui2;

import android.view.inputmethod.ExtractedText;

public abstract class ExtractedTextUtils {
   public static final ExtractedText toExtractedText(final P0.u value) {
      ExtractedText extractedText = new ExtractedText();
      String text = value.a.w;
      extractedText.text = text;
      extractedText.startOffset = 0;
      extractedText.partialEndOffset = text.length();
      // A partialStartOffset of -1 reports the full text rather than a changed span, consistent
      // with startOffset 0 and partialEndOffset set to the text length.
      extractedText.partialStartOffset = -1;
      long selection = value.b;
      extractedText.selectionStart = J0.y_2.e(selection);
      extractedText.selectionEnd = J0.y_2.d(selection);
      // flags is 1, which is ExtractedText.FLAG_SINGLE_LINE, only when o6.f_2.h on the text and
      // '\n' returns false; otherwise it is 0.
      byte flags;
      if (o6.f_2.h(value.a.w, '\n')) {
         flags = 0;
      } else {
         flags = 1;
      }

      extractedText.flags = flags;
      return extractedText;
   }
}
