/*
 * One shared encoder; its class setup starts the nesting from FieldTagValue(3) rather than 1, and
 * its encode logs the value through ErrorLog before casting output to e_2.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;
import p5.d_2;
import p5.e_2;

public final class ShallowClassEncoder implements d_2 {
    public static final ShallowClassEncoder INSTANCE = new ShallowClassEncoder();

    // Field descriptors built from tags 3 to 5.
    static {
        Class<FieldTag> tagType = FieldTag.class;
        Class<FieldTag> tagType2 = FieldTag.class;
        // The a_2.n calls receive 4 and then 5, one per wrapping level.
        a_2.x(a_2.l(FieldTag.class,
                a_2.n(a_2.l(tagType2,
                a_2.n(a_2.l(tagType,
                new FieldTagValue(3)), 4)), 5)));
    }

    @Override
    public void encode(Object value, Object output) {

        ErrorLog.record(value);
        e_2 context = (e_2) output;

        throw null;
    }
}
