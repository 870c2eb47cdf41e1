/*
 * Wraps one of two capture HUD composables as a Compose content lambda that takes a Composer and a
 * flags int. The int stored in callback chooses the target: 0 renders CaptureInfoLabel, and any
 * other value renders RecordingStatus, each with the same StatusHudState and ActionCallbacks.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui3.CaptureHudKt;

public final class ComposeAction implements Function2 {
    public final int callback;
    public final StatusHudState message;
    public final ActionCallbacks viewModel;

    /**
     * The first int argument, i, is not kept; only i2 becomes the callback selector.
     */
    public ComposeAction(StatusHudState statusHudState, ActionCallbacks actionCallbacks, int i, int i2) {
        this.callback = i2;
        this.message = statusHudState;
        this.viewModel = actionCallbacks;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int iUpdateChangedFlags;
        int i = this.callback;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                CaptureHudKt.CaptureInfoLabel(this.message, this.viewModel, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            default:
                iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                CaptureHudKt.RecordingStatus(this.message, this.viewModel, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
