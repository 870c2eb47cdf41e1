/*
 * Defers a call to one of two capture HUD panels. It passes the stored StatusHudState,
 * ActionCallbacks and Modifier, plus the Composer supplied at invoke time. The listener int
 * selects the panel: 0 and 1 both render ControlPanel, and any other value renders RecordingPanel.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui3.CaptureHudKt;

public final class ComposeRowLambda implements Function2 {
    public final Modifier doAll;
    public final int flags;
    public final int listener;
    public final StatusHudState status;
    public final ActionCallbacks viewModel;

    /**
     * The int i is kept as flags and later has bit 0 set; i2 becomes the listener selector.
     */
    public ComposeRowLambda(StatusHudState statusHudState, ActionCallbacks actionCallbacks, Modifier modifier, int i, int i2) {
        this.listener = i2;
        this.status = statusHudState;
        this.viewModel = actionCallbacks;
        this.doAll = modifier;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.listener;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                {
                    // Bit 0 is ORed into the saved flags before conversion. For example, flags 4
                    // becomes 5, while an odd value such as 5 stays 5.
                    int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                    CaptureHudKt.ControlPanel(this.status, this.viewModel, this.doAll, composer, iUpdateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                    CaptureHudKt.ControlPanel(this.status, this.viewModel, this.doAll, composer, iUpdateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                    CaptureHudKt.RecordingPanel(this.status, this.viewModel, this.doAll, composer, iUpdateChangedFlags);
                    return Unit.INSTANCE;
                }
        }
    }
}
