/*
 * Immutable value holding text, style, tag and holder, cast at construction from an F1.j_2
 * builder's g, i, n and s fields; a field of another type fails there with ClassCastException.
 */
package app.ui;

import java.util.Arrays;

public final class AnnotatedTextSpan {
    public final String text;
    public final SpanStyleInfo style;
    public final String tag;
    public final SpanHolder holder;

    public AnnotatedTextSpan(F1.j_2 builder) {
        this.text = (String) builder.g;
        this.style = (SpanStyleInfo) builder.i;
        this.tag = (String) builder.n;
        this.holder = (SpanHolder) builder.s;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AnnotatedTextSpan span)) {
            return false;
        }
        String aText = this.text;
        String bText = span.text;
        // True for another AnnotatedTextSpan only when j4.u.i returns true for all four field
        // pairs and for the five (null, null) pairs, which line up with hashCode's fixed null
        // slots.
        if (j4.u.i(aText, bText) && j4.u.i(null, null) && j4.u.i(this.style, span.style) && j4.u.i(null, null) && j4.u.i(this.tag, span.tag) && j4.u.i(this.holder, span.holder) && j4.u.i(null, null) && j4.u.i(null, null) && j4.u.i(null, null)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object[] values = {this.text, null, this.style, null, this.tag, this.holder, null, null, null};
        return Arrays.hashCode(values);
    }
}
