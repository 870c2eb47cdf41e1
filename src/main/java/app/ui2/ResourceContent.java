/*
 * Provides thirty shared composable lambdas, one per index from 0 to 29, exposed as the static
 * constants at the end of the class. Compose calls invoke with a Composer and a changed mask, and
 * each branch either skips to the group end or draws one element. Most branches draw text through
 * D3.b, from a string resource looked up with i4_2.a or from a literal; five draw an icon through
 * Q0_2.a. Index 17 also builds its vector image on first use and caches it in a static field.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import B0.E_2;
import S.D3;
import S.Q0_2;
import U.h0_2;
import m0.L_2;
import app.preset.H_2;
import app.ui.N5_2;
import app.ui.a7_2;
import app.ui.i4_2;
import app.ui.q6_2;
import app.ui.v6_2;

/** Shared composable lambdas rendering a fixed text or icon, selected by {@code index}. */
public final class ResourceContent implements Function2 {
    /**
     * Selects the branch in invoke; values 0 to 28 have their own case, and 29 or any other value
     * falls to the default.
     */
    public final int index;

    public ResourceContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // This one Unit result is returned by every branch, whether it draws or skips.
        Unit unit = Unit.INSTANCE;
        switch (this.index) {
            case 0:
                Composer composer = (Composer) obj;
                // Drawing is skipped only when the low two bits of the second argument equal 2 and
                // composer.getSkipping() returns true. In that case T() is called instead. For example, 6 &
                // 3 is 2, so 6 can skip, while 7 & 3 is 3, so 7 always draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // Resolves the string resource with i4_2.a against the current composer and
                    // passes it as D3.b's first argument; the other arguments are zero, null or
                    // false defaults, with 0 as the changed value and 131070 as the last argument,
                    // the same in every resource text branch.
                    D3.b(i4_2.a(2131886143, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    return unit;
                }
                // Reached only when the skip test passes; jumping to the group end leaves the
                // element drawn by the previous composition in place.
                composer.skipToGroupEnd();
                return unit;
            // Cases 1 to 4, 6, 7, 9, 11, 13 to 15, 18 to 20 and 22 to 28, plus the default, repeat
            // the case 0 pattern with a different string resource id.
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    D3.b(i4_2.a(2131886131, composer2), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                    return unit;
                }
                composer2.skipToGroupEnd();
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    D3.b(i4_2.a(2131886130, composer3), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                    return unit;
                }
                composer3.skipToGroupEnd();
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    D3.b(i4_2.a(2131886134, composer4), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 131070);
                    return unit;
                }
                composer4.skipToGroupEnd();
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    D3.b(i4_2.a(2131886133, composer5), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 131070);
                    return unit;
                }
                composer5.skipToGroupEnd();
                return unit;
            // Draws the image from N5_2.a() with resource 2131886565 as Q0_2.a's second argument;
            // case 21 draws exactly the same pair.
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    Q0_2.a(N5_2.a(), i4_2.a(2131886565, composer6), null, 0L, composer6, 0, 12);
                    return unit;
                }
                composer6.skipToGroupEnd();
                return unit;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer7.getSkipping()) {
                    D3.b(i4_2.a(2131886137, composer7), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 0, 0, 131070);
                    return unit;
                }
                composer7.skipToGroupEnd();
                return unit;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer8.getSkipping()) {
                    D3.b(i4_2.a(2131886236, composer8), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 131070);
                    return unit;
                }
                composer8.skipToGroupEnd();
                return unit;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer9.getSkipping()) {
                    // Draws a literal string instead of a looked-up resource and passes 6 as
                    // D3.b's changed argument where the resource branches pass 0; case 12 does the
                    // same with its own literal.
                    D3.b("+86 ", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer9, 6, 0, 131070);
                    return unit;
                }
                composer9.skipToGroupEnd();
                return unit;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer10.getSkipping()) {
                    D3.b(i4_2.a(2131886232, composer10), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer10, 0, 0, 131070);
                    return unit;
                }
                composer10.skipToGroupEnd();
                return unit;
            case 10:
                Composer composer11 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer11.getSkipping()) {
                    // The only icon branch with null as its second argument, and the only one
                    // passing 48 rather than 0 as its changed value.
                    Q0_2.a(q6_2.a(), null, null, 0L, composer11, 48, 12);
                    return unit;
                }
                composer11.skipToGroupEnd();
                return unit;
            case 11:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer12.getSkipping()) {
                    D3.b(i4_2.a(2131886121, composer12), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer12, 0, 0, 131070);
                    return unit;
                }
                composer12.skipToGroupEnd();
                return unit;
            case 12:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer13.getSkipping()) {
                    D3.b("000000", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 6, 0, 131070);
                    return unit;
                }
                composer13.skipToGroupEnd();
                return unit;
            case 13:
                Composer composer14 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer14.getSkipping()) {
                    D3.b(i4_2.a(2131890370, composer14), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer14, 0, 0, 131070);
                    return unit;
                }
                composer14.skipToGroupEnd();
                return unit;
            case 14:
                Composer composer15 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer15.getSkipping()) {
                    D3.b(i4_2.a(2131890374, composer15), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer15, 0, 0, 131070);
                    return unit;
                }
                composer15.skipToGroupEnd();
                return unit;
            case 15:
                Composer composer16 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer16.getSkipping()) {
                    D3.b(i4_2.a(2131890367, composer16), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer16, 0, 0, 131070);
                    return unit;
                }
                composer16.skipToGroupEnd();
                return unit;
            case 16:
                Composer composer17 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer17.getSkipping()) {
                    // Icon from a7_2.a() with resource 2131888380 as its second argument, in the
                    // same call shape as case 5.
                    Q0_2.a(a7_2.a(), i4_2.a(2131888380, composer17), null, 0L, composer17, 0, 12);
                    return unit;
                }
                composer17.skipToGroupEnd();
                return unit;
            case 17:
                Composer composer18 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer18.getSkipping()) {
                    // Build the three-dot vector icon once and cache it
                    if (v6_2.a == null) {
                        // The builder is named Filled.MoreVert and given 24.0f for each of its
                        // four size arguments; the rest are literal values.
                        q0.e_2 vectorBuilder = new q0.e_2("Filled.MoreVert", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int i = H_2.a;
                        L_2 fill = new L_2(m0.s_2.b);
                        // Three command groups follow, each ending in a j() call; the first starts
                        // from the point given to E_2.d, and the second and third begin with r()
                        // at 12.0f,10.0f and 12.0f,16.0f.
                        h0_2 path = E_2.d(12.0f, 8.0f);
                        path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        path.u(-0.9f, -2.0f, -2.0f, -2.0f);
                        path.u(-2.0f, 0.9f, -2.0f, 2.0f);
                        path.u(0.9f, 2.0f, 2.0f, 2.0f);
                        path.j();
                        path.r(12.0f, 10.0f);
                        path.l(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.u(0.9f, 2.0f, 2.0f, 2.0f);
                        path.u(2.0f, -0.9f, 2.0f, -2.0f);
                        path.u(-0.9f, -2.0f, -2.0f, -2.0f);
                        path.j();
                        path.r(12.0f, 16.0f);
                        path.l(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.u(0.9f, 2.0f, 2.0f, 2.0f);
                        path.u(2.0f, -0.9f, 2.0f, -2.0f);
                        path.u(-0.9f, -2.0f, -2.0f, -2.0f);
                        path.j();
                        // q0.e_2.a receives the builder, the path's g list and the fill, and the
                        // builder's b() result is then stored in v6_2.a for every later draw.
                        q0.e_2.a(vectorBuilder, path.g, 0, fill, null, 1.0f, 0, 2, 1.0f);
                        v6_2.a = vectorBuilder.b();
                    }
                    // Draws the cached image with resource 2131886589 as its second argument, in
                    // the same call shape as the other labelled icon branches.
                    Q0_2.a(v6_2.a, i4_2.a(2131886589, composer18), null, 0L, composer18, 0, 12);
                    return unit;
                }
                composer18.skipToGroupEnd();
                return unit;
            case 18:
                Composer composer19 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer19.getSkipping()) {
                    D3.b(i4_2.a(2131890373, composer19), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer19, 0, 0, 131070);
                    return unit;
                }
                composer19.skipToGroupEnd();
                return unit;
            case 19:
                Composer composer20 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer20.getSkipping()) {
                    D3.b(i4_2.a(2131888345, composer20), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer20, 0, 0, 131070);
                    return unit;
                }
                composer20.skipToGroupEnd();
                return unit;
            case 20:
                Composer composer21 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer21.getSkipping()) {
                    D3.b(i4_2.a(2131888275, composer21), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer21, 0, 0, 131070);
                    return unit;
                }
                composer21.skipToGroupEnd();
                return unit;
            case 21:
                Composer composer22 = (Composer) obj;
                // Duplicates case 5 exactly; ICON_2131886565_ALT exposes it as a separate
                // instance.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer22.getSkipping()) {
                    Q0_2.a(N5_2.a(), i4_2.a(2131886565, composer22), null, 0L, composer22, 0, 12);
                    return unit;
                }
                composer22.skipToGroupEnd();
                return unit;
            case 22:
                Composer composer23 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer23.getSkipping()) {
                    D3.b(i4_2.a(2131888367, composer23), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer23, 0, 0, 131070);
                    return unit;
                }
                composer23.skipToGroupEnd();
                return unit;
            case 23:
                Composer composer24 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer24.getSkipping()) {
                    D3.b(i4_2.a(2131888190, composer24), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer24, 0, 0, 131070);
                    return unit;
                }
                composer24.skipToGroupEnd();
                return unit;
            case 24:
                Composer composer25 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer25.getSkipping()) {
                    D3.b(i4_2.a(2131889117, composer25), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer25, 0, 0, 131070);
                    return unit;
                }
                composer25.skipToGroupEnd();
                return unit;
            case 25:
                Composer composer26 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer26.getSkipping()) {
                    D3.b(i4_2.a(2131888282, composer26), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer26, 0, 0, 131070);
                    return unit;
                }
                composer26.skipToGroupEnd();
                return unit;
            // Cases 26, 27 and 28 draw the same resources as cases 25, 22 and 24, each reached
            // through an _ALT constant.
            case 26:
                Composer composer27 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer27.getSkipping()) {
                    D3.b(i4_2.a(2131888282, composer27), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer27, 0, 0, 131070);
                    return unit;
                }
                composer27.skipToGroupEnd();
                return unit;
            case 27:
                Composer composer28 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer28.getSkipping()) {
                    D3.b(i4_2.a(2131888367, composer28), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer28, 0, 0, 131070);
                    return unit;
                }
                composer28.skipToGroupEnd();
                return unit;
            case 28:
                Composer composer29 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer29.getSkipping()) {
                    D3.b(i4_2.a(2131889117, composer29), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer29, 0, 0, 131070);
                    return unit;
                }
                composer29.skipToGroupEnd();
                return unit;
            // Index 29 lands here, as would any index outside 0 to 28, drawing resource
            // 2131890368.
            default:
                Composer composer30 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer30.getSkipping()) {
                    D3.b(i4_2.a(2131890368, composer30), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer30, 0, 0, 131070);
                    return unit;
                }
                composer30.skipToGroupEnd();
                return unit;
        }
    }

    /**
     * Shared instances, one per index; constants named after a resource id use that id, and each
     * _ALT constant draws the same content as its unsuffixed counterpart.
     */
    public static final ResourceContent TEXT_2131886143 = new ResourceContent(0);
    public static final ResourceContent TEXT_2131886131 = new ResourceContent(1);
    public static final ResourceContent TEXT_2131886130 = new ResourceContent(2);
    public static final ResourceContent TEXT_2131886134 = new ResourceContent(3);
    public static final ResourceContent TEXT_2131886133 = new ResourceContent(4);
    public static final ResourceContent ICON_2131886565 = new ResourceContent(5);
    public static final ResourceContent TEXT_2131886137 = new ResourceContent(6);
    public static final ResourceContent TEXT_2131886236 = new ResourceContent(7);
    /**
     * Indexes 8 and 12 draw literals rather than resources, so these two constants carry no id in
     * their names.
     */
    public static final ResourceContent PHONE_PREFIX_TEXT = new ResourceContent(8);
    public static final ResourceContent TEXT_2131886232 = new ResourceContent(9);
    public static final ResourceContent UNLABELED_ICON = new ResourceContent(10);
    public static final ResourceContent TEXT_2131886121 = new ResourceContent(11);
    public static final ResourceContent ZERO_CODE_TEXT = new ResourceContent(12);
    public static final ResourceContent TEXT_2131890370 = new ResourceContent(13);
    public static final ResourceContent TEXT_2131890374 = new ResourceContent(14);
    public static final ResourceContent TEXT_2131890367 = new ResourceContent(15);
    public static final ResourceContent ICON_2131888380 = new ResourceContent(16);
    /**
     * Index 17 is the only constant whose first draw builds the image and caches it in v6_2.a.
     */
    public static final ResourceContent MORE_VERT_ICON = new ResourceContent(17);
    public static final ResourceContent TEXT_2131890373 = new ResourceContent(18);
    public static final ResourceContent TEXT_2131888345 = new ResourceContent(19);
    public static final ResourceContent TEXT_2131888275 = new ResourceContent(20);
    public static final ResourceContent ICON_2131886565_ALT = new ResourceContent(21);
    public static final ResourceContent TEXT_2131888367 = new ResourceContent(22);
    public static final ResourceContent TEXT_2131888190 = new ResourceContent(23);
    public static final ResourceContent TEXT_2131889117 = new ResourceContent(24);
    public static final ResourceContent TEXT_2131888282 = new ResourceContent(25);
    public static final ResourceContent TEXT_2131888282_ALT = new ResourceContent(26);
    public static final ResourceContent TEXT_2131888367_ALT = new ResourceContent(27);
    public static final ResourceContent TEXT_2131889117_ALT = new ResourceContent(28);
    public static final ResourceContent TEXT_2131890368 = new ResourceContent(29);
}
