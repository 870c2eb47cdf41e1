/*
 * Shared INSTANCE of a p5.d_2; class loading runs a seven-level nested build over
 * ModelRecord.class.
 */
package app.capture.ui2;

import app.holder.ErrorLog;

import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

public final class SevenLevelTypeEncoder implements p5.d_2 {

    public static final SevenLevelTypeEncoder INSTANCE = new SevenLevelTypeEncoder();

    static {
        // The build starts from TypeCodeFactory(1) at the centre; each enclosing level pairs the
        // inner result with the next number, so reading outward the numbers run 2, 3, 4, 5, 6 and
        // 7. Every level is keyed on ModelRecord.class, and what x returns is kept nowhere.
        a_2.x(a_2.l(ModelRecord.class, a_2.n(
                a_2.l(ModelRecord.class, a_2.n(
                        a_2.l(ModelRecord.class, a_2.n(
                                a_2.l(ModelRecord.class, a_2.n(
                                        a_2.l(ModelRecord.class, a_2.n(
                                                a_2.l(ModelRecord.class, a_2.n(
                                                        a_2.l(ModelRecord.class, new TypeCodeFactory(1)),
                                                        2
                                                )),
                                                3
                                        )),
                                        4
                                )),
                                5
                        )),
                        6
                )),
                7
        )));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // obj goes to ErrorLog.t first, so that call runs even when obj2 is not a p5.e_2 and the
        // cast then fails.
        ErrorLog.t(obj);
        p5.e_2 context = (p5.e_2) obj2;
        throw null;
    }
}
