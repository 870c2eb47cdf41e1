/*
 * Shared INSTANCE of a p5.d_2; loading the class runs a four-level nested build over
 * ModelRecord.class.
 */
package app.capture.ui2;

import app.holder.ErrorLog;

import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

public final class FourLevelTypeEncoder implements p5.d_2 {

    public static final FourLevelTypeEncoder INSTANCE = new FourLevelTypeEncoder();

    static {
        // Levels nest outward from TypeCodeFactory(1) through 2, 3 and 4, and the result of x is
        // dropped.
        a_2.x(a_2.l(ModelRecord.class, a_2.n(
                a_2.l(ModelRecord.class, a_2.n(
                        a_2.l(ModelRecord.class, a_2.n(
                                a_2.l(ModelRecord.class, new TypeCodeFactory(1)),
                                2
                        )),
                        3
                )),
                4
        )));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // ErrorLog.t receives obj before the cast of obj2.
        ErrorLog.t(obj);
        p5.e_2 context = (p5.e_2) obj2;
        throw null;
    }
}
