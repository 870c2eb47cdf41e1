package app.firstrun;

import app.ui3.RationaleViews;

/**
 * Variant 0 shows the privacy consent with both actions. Any other value shows the rationale
 * content with the same two actions.
 */
public final class RenderPair implements T6.e_2 {
    public final int variant;
    public final T6.a_2 primaryAction;
    public final T6.a_2 secondaryAction;

    public RenderPair(T6.a_2 primaryAction, T6.a_2 secondaryAction, int changed, int variant) {
        this.variant = variant;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int variant = this.variant;
        U.o_2 composer = (U.o_2) obj;
        ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                CaptureScreenKt.showPrivacyConsent(this.primaryAction, this.secondaryAction, composer, U.d_2.c0(1));
                return E6.s_2.a;
            default:
                // Each branch passes its own fixed flag value to its callee.
                RationaleViews.RationaleContent(this.primaryAction, this.secondaryAction, composer, U.d_2.c0(49));
                return E6.s_2.a;
        }
    }
}
