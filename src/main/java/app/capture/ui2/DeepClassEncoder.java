/*
 * A single shared encoder whose class setup builds a seven-level nesting of a_2.l and a_2.n calls
 * around FieldTagValue(1); encode logs its value through ErrorLog before casting output to e_2.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;
import p5.d_2;
import p5.e_2;

public final class DeepClassEncoder implements d_2 {
    public static final DeepClassEncoder INSTANCE = new DeepClassEncoder();

    // Field descriptors built from tags 1 to 7.
    static {
        Class<FieldTag> tagType = FieldTag.class;
        Class<FieldTag> tagType2 = FieldTag.class;
        Class<FieldTag> tagType3 = FieldTag.class;
        Class<FieldTag> tagType4 = FieldTag.class;
        Class<FieldTag> tagType5 = FieldTag.class;
        Class<FieldTag> tagType6 = FieldTag.class;
        // Evaluation runs innermost first: FieldTagValue(1) goes to a_2.l with tagType, then a_2.n
        // adds 2, and each outer pair adds the next number up to 7.
        a_2.x(a_2.l(FieldTag.class,
                a_2.n(a_2.l(tagType6,
                a_2.n(a_2.l(tagType5,
                a_2.n(a_2.l(tagType4,
                a_2.n(a_2.l(tagType3,
                a_2.n(a_2.l(tagType2,
                a_2.n(a_2.l(tagType,
                new FieldTagValue(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public void encode(Object value, Object output) {
        ErrorLog.record(value);
        e_2 context = (e_2) output;
        throw null;
    }
}
