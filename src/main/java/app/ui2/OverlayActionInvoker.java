/*
 * Wraps overlay composables as a Function2 of Composer and int, each fed the captured
 * CaptureViewModel and Modifier. Kind 0 draws StreamInfo, kind 1 draws OverlayControls, and kind 2
 * or any other value calls showLiveBadge from CaptureScreenKt. Every branch passes changed flags
 * of 1 through updateChangedFlags and returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;
import app.firstrun.CaptureScreenKt;
import app.ui3.OverlayViews;
import app.ui3.StreamInfoViews;

public final class OverlayActionInvoker implements Function2 {
    public final int kind;
    public final Modifier $config;
    public final CaptureViewModel $viewModel;

    /**
     * The final int picks the kind, and the Modifier is stored as $config.
     */
    public OverlayActionInvoker(CaptureViewModel captureViewModel, Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.$viewModel = captureViewModel;
        this.$config = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // The first argument is cast before branching, so a wrong type fails for every kind.
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                StreamInfoViews.StreamInfo(this.$viewModel, this.$config, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                OverlayViews.OverlayControls(this.$viewModel, this.$config, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 2:
                CaptureScreenKt.showLiveBadge(this.$viewModel, this.$config, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                CaptureScreenKt.showLiveBadge(this.$viewModel, this.$config, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
