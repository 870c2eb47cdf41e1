package app.ui2;

import app.appearance.AppearanceOptions;

/**
 * Renders the text for resId in one of thirteen fixed layouts picked by kind. Any kind outside 0
 * to 11 takes the default branch, whose call matches kinds 0, 1, 2, 4, 7 and 9 exactly. Kinds 5
 * and 8 also match each other.
 */
public final class ResourceTextLambda implements T6.e_2 {
    public final int kind;
    public final int resId;

    /**
     * The argument order is resId then kind, the reverse of the field order. Swapping the two at a
     * call site still compiles.
     */
    public ResourceTextLambda(int resId, int kind) {
        this.kind = kind;
        this.resId = resId;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.o_2 composer = (U.o_2) obj;
                // The call is skipped, and composer.T() runs instead, only when the low two bits
                // of the second argument equal 2 and composer.E() returns true. For 6, 6 & 3 is 2,
                // so E() decides. For 7, 7 & 3 is 3 and the text is always emitted.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.T();
                }
                return E6.s_2.a;
            case 1:
                U.o_2 composer2 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer2), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                } else {
                    composer2.T();
                }
                return E6.s_2.a;
            case 2:
                U.o_2 composer3 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer3), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                } else {
                    composer3.T();
                }
                return E6.s_2.a;
            case 3:
                U.o_2 composer4 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.E()) {
                    // Unlike the common call, this one passes new U0.i_2(3) and the value 2 in two
                    // integer slots. Its trailing integers are 3120 and 120318 instead of 0 and
                    // 131070.
                    S.D3.b(v4.i4_2.a(this.resId, composer4), null, 0L, 0L, null, null, null, 0L, null, new U0.i_2(3), 0L, 2, false, 2, 0, null, null, composer4, 0, 3120, 120318);
                } else {
                    composer4.T();
                }
                return E6.s_2.a;
            case 4:
                U.o_2 composer5 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer5), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 131070);
                } else {
                    composer5.T();
                }
                return E6.s_2.a;
            case 5:
                U.o_2 composer6 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer6, 0, 3072, 122878);
                } else {
                    composer6.T();
                }
                return E6.s_2.a;
            case 6:
                U.o_2 composer7 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer7.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer7), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer7, 0, 3120, 120830);
                } else {
                    composer7.T();
                }
                return E6.s_2.a;
            case 7:
                U.o_2 composer8 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer8.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer8), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 131070);
                } else {
                    composer8.T();
                }
                return E6.s_2.a;
            case 8:
                U.o_2 composer9 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer9.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer9), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer9, 0, 3072, 122878);
                } else {
                    composer9.T();
                }
                return E6.s_2.a;
            case 9:
                U.o_2 composer10 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer10.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer10), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer10, 0, 0, 131070);
                } else {
                    composer10.T();
                }
                return E6.s_2.a;
            case 10:
                U.o_2 composer11 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer11.E()) {
                    // Only kind 10 passes a modifier and a value read from composer.k(S.F3.a), and
                    // its fourth-from-last integer is 48 rather than 0.
                    String text = v4.i4_2.a(this.resId, composer11);
                    g0.l companion = g0.l.a;
                    // The same value 10 is passed as both arguments of a_2.m.
                    float f = 10;
                    g0.o_2 modifier = androidx.compose.foundation.layout.a_2.m(companion, f, f);
                    S.D3.b(text, modifier, 0L, 0L, null, null, null, 0L, null, new U0.i_2(3), 0L, 0, false, 0, 0, null, ((S.E3) composer11.k(S.F3.a)).n, composer11, 48, 0, 65020);
                } else {
                    composer11.T();
                }
                return E6.s_2.a;
            case 11:
                U.o_2 composer12 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer12.E()) {
                    // Here resId is not resolved directly. It is looked up in
                    // AppearanceOptions.labelResIds, and the stored Number is what gets resolved.
                    // A null entry makes intValue() throw NullPointerException.
                    S.D3.b(v4.i4_2.a(((Number) AppearanceOptions.labelResIds.get(this.resId)).intValue(), composer12), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer12, 0, 0, 131070);
                } else {
                    composer12.T();
                }
                return E6.s_2.a;
            default:
                U.o_2 composer13 = (U.o_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer13.E()) {
                    S.D3.b(v4.i4_2.a(this.resId, composer13), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 0, 0, 131070);
                } else {
                    composer13.T();
                }
                return E6.s_2.a;
        }
    }
}
