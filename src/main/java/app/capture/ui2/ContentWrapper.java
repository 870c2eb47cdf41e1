/*
 * Computes per-argument flags from i, then either calls composer.S() or renders ContentContainer
 * with an object holding content, modifier, action and the value derived from state. Finally, when
 * composer.v() returns non-null, it stores an object built from the original five arguments,
 * including i rather than updatedFlags.
 */
package app.capture.ui2;

public abstract class ContentWrapper {

    public static final void renderContent(m6.g_2 state, g0.o_2 modifier, C5.d_2 content, g6.e_2 action, U.o_2 composer, int i) {
        composer.Z(2002163445);
        int updatedFlags = i;
        // Record for each parameter whether it changed since the last composition.
        if ((i & 14) == 0) {
            // Masks 14, 112, 896 and 7168 are the 3-bit slots at bits 1, 4, 7 and 10; each check
            // writes 4 or 2, shifted into its slot, only when the caller left that slot zero.
            updatedFlags |= composer.h(state) ? 4 : 2;
        }
        if ((i & 112) == 0) {
            updatedFlags |= composer.f(modifier) ? 32 : 16;
        }
        if ((i & 896) == 0) {
            updatedFlags |= composer.f(content) ? 256 : 128;
        }
        if ((i & 7168) == 0) {
            updatedFlags |= composer.h(action) ? 2048 : 1024;
        }
        // Nothing changed and skipping is allowed.
        if ((updatedFlags & 5851) == 1170 && composer.E()) {
            composer.S();
        } else {
            U.X_2 currentState = U.d_2.P(state, composer);
            ContentContainer.render(
                    c0.c_2.b(composer, -1488997347, new G.y_2(content, modifier, action, currentState, 0)),
                    composer, 6);
        }
        U.m0_2 trackReadAccess = composer.v();
        if (trackReadAccess != null) {
            trackReadAccess.d = new G.z_2(state, modifier, content, action, i, 0);
        }
    }
}
