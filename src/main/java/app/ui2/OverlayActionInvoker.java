package app.ui2;

import app.capture2.CaptureViewModel;
import app.firstrun.CaptureScreenKt;
import app.ui3.OverlayViews;
import app.ui3.StreamInfoViews;

/**
 * Re-invokes one overlay composable with the captured view model and modifier. The kind picks
 * which one.
 */
public final class OverlayActionInvoker implements T6.e_2 {
    public final int kind;
    public final g0.o_2 $config;
    public final CaptureViewModel $viewModel;

    /**
     * Only the last int is kept, as the kind.
     */
    public OverlayActionInvoker(CaptureViewModel captureViewModel, g0.o_2 modifier, int i, int i2) {
        this.kind = i2;
        this.$viewModel = captureViewModel;
        this.$config = modifier;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.kind;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // Kind 0 draws stream info and kind 1 the overlay controls. Kind 2 and any other value
        // draw the live badge.
        switch (i) {
            case 0:
                StreamInfoViews.StreamInfo(this.$viewModel, this.$config, composer, U.d_2.c0(1));
                return E6.s_2.a;
            case 1:
                OverlayViews.OverlayControls(this.$viewModel, this.$config, composer, U.d_2.c0(1));
                return E6.s_2.a;
            case 2:
                CaptureScreenKt.showLiveBadge(this.$viewModel, this.$config, composer, U.d_2.c0(1));
                return E6.s_2.a;
            default:
                CaptureScreenKt.showLiveBadge(this.$viewModel, this.$config, composer, U.d_2.c0(1));
                return E6.s_2.a;
        }
    }
}
