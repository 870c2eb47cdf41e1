/*
 * When enabled is true, chains the modifier with a G.p_2 built from the four config arguments and
 * held by the composer, rebuilding it only on a key change; otherwise the modifier comes back
 * unchanged.
 */
package app.ui;

public abstract class ConditionalModifier {
    public static final g0.o_2 applyConditionalModifier(g0.o_2 modifier, G.q_2 entitlementConfig, A.m_2 measurer, V0.l conscryptSocketAdapter, A.v0_2 itemSpec, boolean enabled, U.o_2 composer) {
        composer.a0(1331498025);
        if (enabled) {
            composer.a0(-568225417);
            boolean changed = false;
            // The |= does not short-circuit, so composer.f runs for all five keys on every pass,
            // even after an earlier key reports a change.
            for (int i = 0; i < 5; i++) {
                changed |= composer.f((Object)new Object[]{entitlementConfig, measurer, Boolean.FALSE, conscryptSocketAdapter, itemSpec}[i]);
            }
            Object remembered = composer.O();
            if (changed || remembered == U.k.a) {
                remembered = new G.p_2(entitlementConfig, measurer, conscryptSocketAdapter, itemSpec);
                composer.j0(remembered);
            }
            composer.q(false);
            modifier = modifier.j((g0.o_2) remembered);
        }
        composer.q(false);
        return modifier;
    }
}
