/*
 * Two shared callbacks, picked by an integer variant, each pass a value from i4_2.a to D3.b, with
 * the node argument cast as the composer; the variants differ only in the integer given to i4_2.a.
 */
package app.firstrun;

import kotlin.Unit;

import S.D3;

import kotlin.jvm.functions.Function2;

import U.o_2;

import app.ui.i4_2;

public final class ContentLambda implements e_2 {
    public static final ContentLambda titleContent = new ContentLambda(0);
    public static final ContentLambda subtitleContent = new ContentLambda(1);
    public final int variant;

    public ContentLambda(int i) {
        this.variant = i;
    }

    @Override
    public final Object e(Object nodeObj, Object changedObj) {
        // Any variant other than 0 falls to the default branch.
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) nodeObj;
                // Example: changed 6 has low bits 2, so if composer.E() is true T() runs instead
                // of D3.b; changed 7 has low bits 3 and always reaches D3.b.
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    D3.b(i4_2.a(2131890340, composer), null, 0L, 0L, null, O0.t.w, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
                }
                return s_2.a;
            }
            default: {
                o_2 composer2 = (o_2) nodeObj;
                if ((((Number) changedObj).intValue() & 3) == 2 && composer2.E()) {
                    composer2.T();
                } else {
                    D3.b(i4_2.a(2131890324, composer2), null, 0L, 0L, null, O0.t.w, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 196608, 0, 131038);
                }
                return s_2.a;
            }
        }
    }
}
