/*
 * Keeps one shared encoder whose static setup wraps FieldTagValue(1) in seven a_2.l calls
 * interleaved with six a_2.n calls; its encode records the value with ErrorLog and casts output to
 * e_2.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;
import p5.d_2;
import p5.e_2;

public final class DeepClassListEncoder implements d_2 {
    public static final DeepClassListEncoder INSTANCE = new DeepClassListEncoder();

    // Field descriptors built from tags 1 to 7.
    static {
        Class<FieldTag> tagType = FieldTag.class;
        Class<FieldTag> tagType2 = FieldTag.class;
        Class<FieldTag> tagType3 = FieldTag.class;
        Class<FieldTag> tagType4 = FieldTag.class;
        Class<FieldTag> tagType5 = FieldTag.class;
        Class<FieldTag> tagType6 = FieldTag.class;
        // All six tagType locals and FieldTag.class hold the same class object, so the levels
        // differ only in the number given to a_2.n, 2 innermost and 7 outermost.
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
