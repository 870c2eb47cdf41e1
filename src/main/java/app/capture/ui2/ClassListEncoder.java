/*
 * A single shared encoder whose class setup feeds FieldTagValue(1) through nested a_2.l and a_2.n
 * calls, adding 2 and then 3.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;
import p5.d_2;
import p5.e_2;

public final class ClassListEncoder implements d_2 {
    public static final ClassListEncoder INSTANCE = new ClassListEncoder();

    // Field descriptors built from tags 1 to 3.
    static {
        Class<FieldTag> tagType = FieldTag.class;
        Class<FieldTag> tagType2 = FieldTag.class;
        a_2.x(a_2.l(FieldTag.class,
                a_2.n(a_2.l(tagType2,
                a_2.n(a_2.l(tagType,
                new FieldTagValue(1)), 2)), 3)));
    }

    @Override
    public void encode(Object value, Object output) {
        ErrorLog.record(value);
        // ErrorLog.record runs before this cast, so the value is logged even when output is not an
        // e_2 and the cast throws ClassCastException.
        e_2 context = (e_2) output;
        throw null;
    }
}
