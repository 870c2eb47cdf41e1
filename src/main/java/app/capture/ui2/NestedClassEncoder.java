/*
 * One shared encoder whose class setup nests FieldTagValue(1) inside four a_2.l calls and three
 * a_2.n calls taking 2, 3 and 4; encode logs the value via ErrorLog, then casts output to e_2.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;
import p5.d_2;
import p5.e_2;

public final class NestedClassEncoder implements d_2 {
    public static final NestedClassEncoder INSTANCE = new NestedClassEncoder();

    // Field descriptors built from tags 1 to 4.
    static {
        Class<FieldTag> tagType = FieldTag.class;
        Class<FieldTag> tagType2 = FieldTag.class;
        Class<FieldTag> tagType3 = FieldTag.class;
        a_2.x(a_2.l(FieldTag.class,
                a_2.n(a_2.l(tagType3,
                a_2.n(a_2.l(tagType2,
                a_2.n(a_2.l(tagType,
                new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public void encode(Object value, Object output) {
        ErrorLog.record(value);
        // Throws ClassCastException for any output that is not an e_2.
        e_2 context = (e_2) output;
        throw null;
    }
}
