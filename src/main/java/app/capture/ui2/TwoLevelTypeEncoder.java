/*
 * Shared INSTANCE of a p5.d_2; loading the class runs a two-level nested build over
 * ModelRecord.class.
 */
package app.capture.ui2;

import app.holder.ErrorLog;

import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

public final class TwoLevelTypeEncoder implements p5.d_2 {

    public static final TwoLevelTypeEncoder INSTANCE = new TwoLevelTypeEncoder();

    static {
        // TypeCodeFactory(1) inside, level 2 outside; the x result is dropped.
        a_2.x(a_2.l(ModelRecord.class, a_2.n(
                a_2.l(ModelRecord.class, new TypeCodeFactory(1)),
                2
        )));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // obj reaches ErrorLog.t before obj2 is cast.
        ErrorLog.t(obj);
        p5.e_2 context = (p5.e_2) obj2;
        throw null;
    }
}
