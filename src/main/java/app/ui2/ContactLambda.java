/*
 * Captures one boolean and, for each kind, emits one of two alternatives picked by that boolean.
 * The alternatives are string resources or literal strings passed to S.D3.b, or ImageVectors
 * passed to S.Q0_2.a, and every branch returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContactLambda implements Function2 {
    /**
     * Selects the branch in invoke; kinds 0 to 4 have their own branch, and any other value,
     * negatives included, takes the default branch.
     */
    public final int kind;
    public final boolean flag;

    public ContactLambda(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The same skip rule as ResourceTextLambda applies here. Nothing is emitted, and
                // composer.skipToGroupEnd() runs, only when the low two bits of the second argument are 2 and
                // composer.getSkipping() is true.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // The resource id is chosen by flag, 2131886236 when true and 2131886137 when
                    // false, and goes through v4.i4_2.a with the composer before reaching S.D3.b.
                    S.D3.b(v4.i4_2.a(this.flag ? 2131886236 : 2131886137, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // Unlike kind 0, the text here is a literal and not a resource: the
                    // phone-number string when flag is true, the e-mail string when false.
                    S.D3.b(this.flag ? "13800000000" : "you@example.com", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    ImageVector icon;
                    // Only the true branch uses the locally built vector and its holder
                    // app.ui.A6_2.a; the false branch calls v4.a6_2.a() on every invocation.
                    if (this.flag) {
                        icon = app.ui.A6_2.a;
                        // Build the phone icon once and cache it
                        if (icon == null) {
                            // The builder is named Filled.Phone. The path is created by
                            // B0.E_2.d(6.62, 10.79) and then modified by the calls that follow, in
                            // order, and path.g is read only after path.j().
                            q0.e_2 builder = new q0.e_2("Filled.Phone", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillDefault = app.preset.H_2.a;
                            m0.L_2 fill = new m0.L_2(m0.s_2.b);
                            U.h0_2 path = B0.E_2.d(6.62F, 10.79F);
                            path.l(1.44F, 2.83F, 3.76F, 5.14F, 6.59F, 6.59F);
                            path.q(2.2F, -2.2F);
                            path.l(0.27F, -0.27F, 0.67F, -0.36F, 1.02F, -0.24F);
                            path.l(1.12F, 0.37F, 2.33F, 0.57F, 3.57F, 0.57F);
                            path.l(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
                            path.x(20.0F);
                            path.l(0.0F, 0.55F, -0.45F, 1.0F, -1.0F, 1.0F);
                            path.l(-9.39F, 0.0F, -17.0F, -7.61F, -17.0F, -17.0F);
                            path.l(0.0F, -0.55F, 0.45F, -1.0F, 1.0F, -1.0F);
                            path.o(3.5F);
                            path.l(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
                            path.l(0.0F, 1.25F, 0.2F, 2.45F, 0.57F, 3.57F);
                            path.l(0.11F, 0.35F, 0.03F, 0.74F, -0.25F, 1.02F);
                            path.q(-2.2F, 2.2F);
                            path.j();
                            // path.g and the fill must be added before builder.b() is called,
                            // because b() produces the ImageVector that is shown now and kept for
                            // later calls with flag true.
                            q0.e_2.a(builder, path.g, 0, fill, null, 1.0F, 0, 2, 1.0F);
                            icon = builder.b();
                            app.ui.A6_2.a = icon;
                        }
                    } else {
                        icon = v4.a6_2.a();
                    }
                    // Both icon sources feed the same call, with a null second argument and the
                    // integers 48 and 12.
                    S.Q0_2.a(icon, null, null, 0L, composer3, 48, 12);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    S.D3.b(v4.i4_2.a(this.flag ? 2131887615 : 2131887611, composer4), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 131070);
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    // flag picks the icon and its resource together: true gives v4.h7_2.a() with
                    // 2131886588, and false gives v4.g7_2.a() with 2131886596.
                    S.Q0_2.a(this.flag ? v4.h7_2.a() : v4.g7_2.a(), v4.i4_2.a(this.flag ? 2131886588 : 2131886596, composer5), null, 0L, composer5, 0, 12);
                } else {
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    // The icon pairing is the reverse of kind 4, since true gives v4.g7_2.a(). The
                    // text is always resource 2131889236, a modifier built by d_2.m with 18 is
                    // added, and the integers 384 and 8 replace kind 4's 0 and 12.
                    S.Q0_2.a(this.flag ? v4.g7_2.a() : v4.h7_2.a(), v4.i4_2.a(2131889236, composer6), androidx.compose.foundation.layout.d_2.m(g0.l.a, 18), 0L, composer6, 384, 8);
                } else {
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
