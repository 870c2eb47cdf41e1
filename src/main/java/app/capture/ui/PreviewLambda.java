/*
 * Dispatches by type to one of six screen functions. Each gets the composer from p1 and a flags
 * value computed from mask, and p2 is never read. Types 0 to 4 each pick a fixed target, and any
 * other type falls to FeatureList. Every branch returns S5.p_2.a.
 */
package app.capture.ui;

import app.capture.ui2.AboutScreenKt;
import app.capture.ui2.DiagnosticsScreens;
import app.capture.ui2.VerificationFooter;
import app.onboarding.OnboardingScreensKt;

/** Restarts a composable with updated changed flags. */
public final class PreviewLambda implements g6.e_2 {
    public final int type;
    public final int mask;

    /**
     * mask comes first and type second, the reverse of the field order, so swapping the arguments
     * selects the wrong target.
     */
    public PreviewLambda(int mask, int type) {
        this.type = type;
        this.mask = mask;
    }

    @Override
    public final Object d(Object p1, Object p2) {
        switch (type) {
            case 0: {
                U.o_2 composer = (U.o_2) p1;
                // mask | 1 forces the lowest bit on before U.d_2.X: mask 6 becomes 7, and mask 7
                // stays 7.
                int flags = U.d_2.X(mask | 1);
                VerificationFooter.Preview(flags, composer);
                break;
            }

            case 1: {
                U.o_2 composer = (U.o_2) p1;
                int flags = U.d_2.X(mask | 1);
                DiagnosticsScreens.LoadingPlaceholder(flags, composer);
                break;
            }

            case 2: {
                U.o_2 composer = (U.o_2) p1;
                int flags = U.d_2.X(mask | 1);
                AboutScreenKt.showProBadge(flags, composer);
                break;
            }

            case 3: {
                U.o_2 composer = (U.o_2) p1;
                int flags = U.d_2.X(mask | 1);
                OnboardingScreensKt.HintsSection(flags, composer);
                break;
            }

            case 4: {
                U.o_2 composer = (U.o_2) p1;
                int flags = U.d_2.X(mask | 1);
                OnboardingScreensKt.GiftSection(flags, composer);
                break;
            }

            // Type 5 and every other value outside 0 to 4, negatives included, land here.
            default: {
                U.o_2 composer = (U.o_2) p1;
                int flags = U.d_2.X(mask | 1);
                OnboardingScreensKt.FeatureList(flags, composer);
                break;
            }
        }
        return S5.p_2.a;
    }
}
