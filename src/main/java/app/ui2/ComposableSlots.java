/*
 * Thirty shared Function2 instances that each take a Composer and an int and make one fixed call
 * into S.D3.b or S.Q0_2.a, unless they skip. Each instance is built once in the static initializer
 * with its slot number, and invoke switches on that number to choose the call and its arguments.
 * Branches calling S.D3.b get their first argument from v4.i4_2.a with the current composer.
 * Branches calling S.Q0_2.a get a first argument from an a() call or from LinkIcon.vector. The
 * only field is final, so one constant can be handed to any number of callers.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.appearance.ColorDefaults;

public final class ComposableSlots implements Function2 {
    /**
     * The number in a constant's name is the first argument its branch passes to v4.i4_2.a. For
     * example, TEXT_2131887703 (slot 16) and TEXT_2131887704 (slot 17) differ only in that value,
     * so keep names and numbers in step when editing a branch.
     */
    public static final ComposableSlots TWO_LINE_TEXT_2131890692;
    public static final ComposableSlots TEXT_2131886917;
    public static final ComposableSlots TEXT_2131886915;
    public static final ComposableSlots ICON_2131886932;
    public static final ComposableSlots ICON_2131886792;
    public static final ComposableSlots ICON_2131886791;
    public static final ComposableSlots SMALL_TEXT_2131887540;
    public static final ComposableSlots COMPACT_ICON;
    public static final ComposableSlots SMALL_TEXT_2131887539;
    public static final ComposableSlots COMPACT_ICON_ALTERNATE;
    public static final ComposableSlots TEXT_2131886721;
    public static final ComposableSlots CLOSE_ICON;
    public static final ComposableSlots CLOSE_ICON_ALTERNATE;
    public static final ComposableSlots CLOSE_ICON_2131887636;
    public static final ComposableSlots CLOSE_ICON_2131886565;
    public static final ComposableSlots TEXT_2131887784;
    public static final ComposableSlots TEXT_2131887703;
    public static final ComposableSlots TEXT_2131887704;
    public static final ComposableSlots DECORATIVE_CLOSE_ICON;
    public static final ComposableSlots TINTED_ICON;
    public static final ComposableSlots SHARE_ICON;
    public static final ComposableSlots TEXT_2131888053;
    public static final ComposableSlots TEXT_2131888071;
    public static final ComposableSlots TEXT_2131888053_ALTERNATE;
    public static final ComposableSlots LINK_ICON;
    public static final ComposableSlots TEXT_2131887961;
    public static final ComposableSlots TEXT_2131888005;
    public static final ComposableSlots SINGLE_LINE_TEXT_2131888124;
    public static final ComposableSlots SINGLE_LINE_TEXT_2131888123;
    public static final ComposableSlots ICON_2131888667;
    /**
     * Set once in the constructor. Values 0 to 28 have their own case, and 29 or any other value,
     * negatives included, runs the default branch.
     */
    public final int slot;

    static {
        // Slot numbers are written out, not counted. A new constant needs its own unused number
        // and a matching case in invoke, and reusing a number makes two constants share one
        // branch.
        TWO_LINE_TEXT_2131890692 = new ComposableSlots(0);
        TEXT_2131886917 = new ComposableSlots(1);
        TEXT_2131886915 = new ComposableSlots(2);
        ICON_2131886932 = new ComposableSlots(3);
        ICON_2131886792 = new ComposableSlots(4);
        ICON_2131886791 = new ComposableSlots(5);
        SMALL_TEXT_2131887540 = new ComposableSlots(6);
        COMPACT_ICON = new ComposableSlots(7);
        SMALL_TEXT_2131887539 = new ComposableSlots(8);
        COMPACT_ICON_ALTERNATE = new ComposableSlots(9);
        TEXT_2131886721 = new ComposableSlots(10);
        CLOSE_ICON = new ComposableSlots(11);
        CLOSE_ICON_ALTERNATE = new ComposableSlots(12);
        CLOSE_ICON_2131887636 = new ComposableSlots(13);
        CLOSE_ICON_2131886565 = new ComposableSlots(14);
        TEXT_2131887784 = new ComposableSlots(15);
        TEXT_2131887703 = new ComposableSlots(16);
        TEXT_2131887704 = new ComposableSlots(17);
        DECORATIVE_CLOSE_ICON = new ComposableSlots(18);
        TINTED_ICON = new ComposableSlots(19);
        SHARE_ICON = new ComposableSlots(20);
        TEXT_2131888053 = new ComposableSlots(21);
        TEXT_2131888071 = new ComposableSlots(22);
        TEXT_2131888053_ALTERNATE = new ComposableSlots(23);
        LINK_ICON = new ComposableSlots(24);
        TEXT_2131887961 = new ComposableSlots(25);
        TEXT_2131888005 = new ComposableSlots(26);
        SINGLE_LINE_TEXT_2131888124 = new ComposableSlots(27);
        SINGLE_LINE_TEXT_2131888123 = new ComposableSlots(28);
        ICON_2131888667 = new ComposableSlots(29);
    }

    /**
     * Public and unchecked, so any int is accepted, and an unknown slot behaves like
     * ICON_2131888667.
     */
    public ComposableSlots(int i) {
        this.slot = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        // The first argument is cast to Composer before dispatch, so any other type throws for every
        // slot.
        Composer composer = (Composer) obj;
        // Each branch first tests the low two bits of the second argument. When they equal 2 and
        // composer.getSkipping() returns true, it calls composer.skipToGroupEnd() and draws nothing.
        switch (this.slot) {
            // Slot 0 is the only D3.b call that passes 2 as the fourteenth argument, where slots
            // 27 and 28 pass 1 and the rest pass 0. Together with it, the last two ints change to
            // 3072 and 122878.
            case 0:
                // Example: with 6, 6 & 3 is 2, so getSkipping decides. With 1 or 3 the call runs
                // even if the composer could skip, and because && stops first, getSkipping is not
                // asked then.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    // Nothing from v4.i4_2.a is evaluated on this path, so a skipped slot reads no
                    // value.
                    composer.skipToGroupEnd();
                } else {
                    // The trailing ints change together across slots (0, 0, 131070 / 3072, 0,
                    // 131062 / 0, 3072, 122878), so copy them as a set when adding a slot.
                    S.D3.b(v4.i4_2.a(2131890692, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 2, 0, null, null, composer, 0, 3072, 122878);
                }
                // Every branch returns Unit.INSTANCE whether it skipped or called, so the result
                // never tells callers which path ran.
                return unit;
            // Slots 1, 2, 10, 15, 16, 17, 21, 22, 23, 25 and 26 share one shape: only the
            // v4.i4_2.a number differs. Every other argument is null, zero, false, the composer,
            // or the fixed 0, 0, 131070 tail.
            case 1:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131886917, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            case 2:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131886915, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            // Slots 3, 4, 5, 13 and 14 call Q0_2.a with an a() result, a v4.i4_2.a value, null,
            // 0L, the composer, 0 and 12. Slots 4 and 5 share app.ui.T6_2.a(), and 13 and 14 share
            // app.ui.N5_2.a(), differing only in the v4.i4_2.a number.
            case 3:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(v4.a7_2.a(), v4.i4_2.a(2131886932, composer), null, 0L, composer, 0, 12);
                }
                return unit;
            case 4:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.T6_2.a(), v4.i4_2.a(2131886792, composer), null, 0L, composer, 0, 12);
                }
                return unit;
            case 5:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.T6_2.a(), v4.i4_2.a(2131886791, composer), null, 0L, composer, 0, 12);
                }
                return unit;
            // Slots 6 and 8 differ from the plain shape by passing w4.p5_2.b(13) as the fourth
            // argument and the tail 3072, 0, 131062. Only their v4.i4_2.a numbers set them apart.
            case 6:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131887540, composer), null, 0L, w4.p5_2.b(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062);
                }
                return unit;
            // Slots 7 and 9 pass null second, the d_2.m(g0.l.a, 14) result third, 0L fourth and
            // the ints 432 and 8. They differ only in the first argument.
            case 7:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.L6_2.a(), null, androidx.compose.foundation.layout.d_2.m(g0.l.a, 14), 0L, composer, 432, 8);
                }
                return unit;
            case 8:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131887539, composer), null, 0L, w4.p5_2.b(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062);
                }
                return unit;
            case 9:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(v4.i6_2.a(), null, androidx.compose.foundation.layout.d_2.m(g0.l.a, 14), 0L, composer, 432, 8);
                }
                return unit;
            case 10:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131886721, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            // Slots 11 and 12 pass identical arguments, so they behave the same. The second
            // argument is the literal Close rather than a v4.i4_2.a value, and the fourth is
            // m0.s_2.b(0.6f, m0.s_2.d), followed by 3504 and 0.
            case 11:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.N5_2.a(), "Close", androidx.compose.foundation.layout.d_2.m(g0.l.a, 16), m0.s_2.b(0.6f, m0.s_2.d), composer, 3504, 0);
                }
                return unit;
            case 12:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.N5_2.a(), "Close", androidx.compose.foundation.layout.d_2.m(g0.l.a, 16), m0.s_2.b(0.6f, m0.s_2.d), composer, 3504, 0);
                }
                return unit;
            case 13:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.N5_2.a(), v4.i4_2.a(2131887636, composer), null, 0L, composer, 0, 12);
                }
                return unit;
            case 14:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.N5_2.a(), v4.i4_2.a(2131886565, composer), null, 0L, composer, 0, 12);
                }
                return unit;
            case 15:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131887784, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            case 16:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131887703, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            case 17:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131887704, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            // Same call as slots 11 and 12, except that the second argument is null instead of the
            // literal Close.
            case 18:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.N5_2.a(), null, androidx.compose.foundation.layout.d_2.m(g0.l.a, 16), m0.s_2.b(0.6f, m0.s_2.d), composer, 3504, 0);
                }
                return unit;
            // Uses app.ui.T5_2.a(), the 14 form of the third argument, and m0.s_2.b with 0.7f and
            // ColorDefaults.content, where slots 11, 12 and 18 use 16, 0.6f and m0.s_2.d.
            case 19:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.T5_2.a(), null, androidx.compose.foundation.layout.d_2.m(g0.l.a, 14), m0.s_2.b(0.7f, ColorDefaults.content), composer, 3504, 0);
                }
                return unit;
            // Passes the literal Share, and passes ColorDefaults.accent directly as the fourth
            // argument, without the m0.s_2.b wrapping used by slots 11, 12, 18 and 19.
            case 20:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(app.ui.N6_2.a(), "Share", androidx.compose.foundation.layout.d_2.m(g0.l.a, 14), ColorDefaults.accent, composer, 3504, 0);
                }
                return unit;
            case 21:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131888053, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            case 22:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131888071, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            // Repeats slot 21's call exactly, number 2131888053 included, so TEXT_2131888053 and
            // TEXT_2131888053_ALTERNATE behave alike while remaining separate objects.
            case 23:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131888053, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            // The only slot whose first argument is a field, LinkIcon.vector, rather than an a()
            // call. It passes null for the next two arguments and the ints 54 and 12.
            case 24:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(LinkIcon.vector, null, null, 0L, composer, 54, 12);
                }
                return unit;
            case 25:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131887961, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            case 26:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131888005, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            // Slots 27 and 28 reuse slot 0's tail of 3072 and 122878 but pass 1 instead of 2 as
            // the fourteenth argument.
            case 27:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131888124, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878);
                }
                return unit;
            case 28:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131888123, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878);
                }
                return unit;
            // Reached for slot 29 and for any slot without a case. Passes v4.q6_2.a(), a v4.i4_2.a
            // value, the 16 form of the third argument, 0L, and the ints 384 and 8.
            default:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.Q0_2.a(v4.q6_2.a(), v4.i4_2.a(2131888667, composer), androidx.compose.foundation.layout.d_2.m(g0.l.a, 16), 0L, composer, 384, 8);
                }
                return unit;
        }
    }
}
