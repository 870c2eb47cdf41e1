/*
 * Emits the text for one captured resource id through S.D3.b, with kind selecting a fixed argument
 * set, and every branch returns Unit. Kinds 0, 1, 2, 4, 7 and 9, and any kind outside 0 to 11,
 * make the same plain call. Kinds 3, 5, 6, 8 and 10 vary the integer arguments or add objects.
 * Kind 11 first looks the id up in AppearanceOptions.labelResIds.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.appearance.AppearanceOptions;

public final class ResourceTextLambda implements Function2 {
    /**
     * Any value other than 0 to 11, negatives included, reaches the default branch.
     */
    public final int kind;
    /**
     * A resource id for every kind except 11, where it is instead the argument to
     * AppearanceOptions.labelResIds.get.
     */
    public final int resId;

    public ResourceTextLambda(int resId, int kind) {
        this.kind = kind;
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The call is skipped, and composer.skipToGroupEnd() runs instead, only when the low two bits
                // of the second argument equal 2 and composer.getSkipping() returns true. For 6, 6 & 3 is 2,
                // so E() decides. For 7, 7 & 3 is 3 and the text is always emitted.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // v4.i4_2.a receives the id and the composer, its result is the first argument
                    // to S.D3.b, and every other argument is a fixed value.
                    S.D3.b(v4.i4_2.a(this.resId, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // Identical to kind 0, so for one resId the two kinds produce the same call.
                    S.D3.b(v4.i4_2.a(this.resId, composer2), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer3), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    // Kind 3 passes new U0.i_2(3) as the tenth argument and 2 in the twelfth and
                    // fourteenth slots. Its trailing integers are 3120 and 120318 instead of 0 and
                    // 131070.
                    S.D3.b(v4.i4_2.a(this.resId, composer4), null, 0L, 0L, null, null, null, 0L, null, new U0.i_2(3), 0L, 2, false, 2, 0, null, null, composer4, 0, 3120, 120318);
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer5), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 131070);
                } else {
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    // Kinds 5 and 8 make exactly this call: 1 in the fourteenth slot, with
                    // trailing integers 3072 and 122878.
                    S.D3.b(v4.i4_2.a(this.resId, composer6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer6, 0, 3072, 122878);
                } else {
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer7.getSkipping()) {
                    // Kind 6 combines kind 3's 2 in the twelfth slot with kind 5's 1 in the
                    // fourteenth, passes 3120 and 120830, and has no U0.i_2 argument.
                    S.D3.b(v4.i4_2.a(this.resId, composer7), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer7, 0, 3120, 120830);
                } else {
                    composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer8.getSkipping()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer8), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 131070);
                } else {
                    composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer9.getSkipping()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer9), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer9, 0, 3072, 122878);
                } else {
                    composer9.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer10.getSkipping()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer10), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer10, 0, 0, 131070);
                } else {
                    composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer11.getSkipping()) {
                    // Only kind 10 passes a modifier and a value read from composer.consume(S.F3.a), and
                    // its fourth-from-last integer is 48 rather than 0.
                    String text = v4.i4_2.a(this.resId, composer11);
                    g0.l companion = g0.l.a;
                    // The same value, 10, is given twice to a_2.m together with g0.l.a, and the
                    // resulting Modifier becomes the second argument to S.D3.b.
                    float f = 10;
                    Modifier modifier = androidx.compose.foundation.layout.a_2.m(companion, f, f);
                    // As in kind 3, the tenth argument is new U0.i_2(3); here the last integer is
                    // 65020.
                    S.D3.b(text, modifier, 0L, 0L, null, null, null, 0L, null, new U0.i_2(3), 0L, 0, false, 0, 0, null, ((S.E3) composer11.consume(S.F3.a)).n, composer11, 48, 0, 65020);
                } else {
                    composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 11:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer12.getSkipping()) {
                    // The value returned by labelResIds.get(resId) is unboxed as a Number and
                    // passed to v4.i4_2.a in place of resId. A null result throws
                    // NullPointerException at intValue().
                    S.D3.b(v4.i4_2.a(((Number) AppearanceOptions.labelResIds.get(this.resId)).intValue(), composer12), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer12, 0, 0, 131070);
                } else {
                    composer12.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer13.getSkipping()) {
                    // The same plain call as kind 0, reached by every kind not matched above.
                    S.D3.b(v4.i4_2.a(this.resId, composer13), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 0, 0, 131070);
                } else {
                    composer13.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
