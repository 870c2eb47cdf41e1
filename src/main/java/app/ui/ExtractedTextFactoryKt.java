/*
 * Builds an Android ExtractedText carrying all of textFieldValue.a.g, with selection bounds from
 * J0.x_2.e and d on textFieldValue.b.
 */
package app.ui;

import android.view.inputmethod.ExtractedText;

public abstract class ExtractedTextFactoryKt {
    public static final ExtractedText toExtractedText(P0.v_2 textFieldValue) {
        ExtractedText extractedText = new ExtractedText();
        extractedText.text = textFieldValue.a.g;
        extractedText.startOffset = 0;
        extractedText.partialEndOffset = textFieldValue.a.g.length();
        // A partialStartOffset of -1 tells the editor the whole text is supplied rather than a
        // changed range.
        extractedText.partialStartOffset = -1;
        extractedText.selectionStart = J0.x_2.e(textFieldValue.b);
        extractedText.selectionEnd = J0.x_2.d(textFieldValue.b);
        // The value 1 is ExtractedText.FLAG_SINGLE_LINE, set when b7.h_2.o returns false for the
        // text and '\n'.
        extractedText.flags = !b7.h_2.o(textFieldValue.a.g, '\n') ? 1 : 0;
        return extractedText;
    }
}
