/*
 * Replays a composable that takes two callbacks. Variant 0 renders
 * CaptureScreenKt.showPrivacyConsent, and any other variant renders
 * RationaleViews.RationaleContent. Each gets the primary action, the secondary action and the
 * composer passed in by the caller.
 */
package app.firstrun;

import app.ui3.RationaleViews;

public final class RenderPair implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final kotlin.jvm.functions.Function0 primaryAction;
    public final kotlin.jvm.functions.Function0 secondaryAction;

    public RenderPair(kotlin.jvm.functions.Function0 primaryAction, kotlin.jvm.functions.Function0 secondaryAction, int changed, int variant) {
        this.variant = variant;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        U.o_2 composer = (U.o_2) obj;
        ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                CaptureScreenKt.showPrivacyConsent(this.primaryAction, this.secondaryAction, composer, U.d_2.c0(1));
                return kotlin.Unit.INSTANCE;
            default:
                RationaleViews.RationaleContent(this.primaryAction, this.secondaryAction, composer, U.d_2.c0(49));
                return kotlin.Unit.INSTANCE;
        }
    }
}
