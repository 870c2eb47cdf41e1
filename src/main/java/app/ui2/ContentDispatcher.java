/*
 * Picks one dialog or panel composable by kind and draws it with the stored CaptureViewModel and
 * callback, returning Unit. Every branch takes the same steps: check that the second argument is a
 * Number, compute flags through updateChangedFlags, then call the composable with flags, view
 * model, callback and the first argument cast to Composer, in that order.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.capture2.CaptureViewModel;
import app.firstrun.CaptureScreenKt;
import app.ui3.DialogContent;
import app.ui3.ImageInfoDialog;
import app.ui3.PreviewOverlays;

public final class ContentDispatcher implements Function2 {
    public final CaptureViewModel viewModel;
    public final Function0 onAction;
    /**
     * Fixed at construction, so one instance always draws the same composable.
     */
    public final int kind;

    /**
     * The third int is discarded and only the fourth becomes kind. For example, new
     * ContentDispatcher(vm, cb, 0, 4) draws DialogContent.DiagnosticDialog, while (vm, cb, 4, 0)
     * draws FilterPanelKt.DateSelector.
     */
    public ContentDispatcher(CaptureViewModel viewModel, Function0 callback, int i, int i2) {
        this.kind = i2;
        this.viewModel = viewModel;
        this.onAction = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kinds 3, 4 and 6 pass 49 to updateChangedFlags and the rest pass 1, so move the constant with its
        // screen when renumbering kinds. Any kind above 7 or below 0 shows the membership gate, as
        // kind 7 does. The second argument must be a Number and is ignored.
        switch (this.kind) {
            // Kinds 0 and 1 draw from FilterPanelKt, 2 from ImageInfoDialog, 3 from
            // PreviewOverlays, 4 to 6 from DialogContent and 7 from CaptureScreenKt.
            case 0:
                ((Number) obj2).intValue();
                int updated = RecomposeScopeImplKt.updateChangedFlags(1);
                // The Composer cast sits in the argument list, so a non-Composer first argument
                // throws only after updateChangedFlags has run.
                FilterPanelKt.DateSelector(updated, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 1:
                ((Number) obj2).intValue();
                int updated2 = RecomposeScopeImplKt.updateChangedFlags(1);
                FilterPanelKt.AdjustmentsPanel(updated2, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 2:
                ((Number) obj2).intValue();
                int updated3 = RecomposeScopeImplKt.updateChangedFlags(1);
                ImageInfoDialog.showInfoDialog(updated3, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 3:
                ((Number) obj2).intValue();
                int updated4 = RecomposeScopeImplKt.updateChangedFlags(49);
                PreviewOverlays.showSettingsDialog(updated4, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 4:
                ((Number) obj2).intValue();
                int updated5 = RecomposeScopeImplKt.updateChangedFlags(49);
                DialogContent.DiagnosticDialog(updated5, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 5:
                ((Number) obj2).intValue();
                int updated6 = RecomposeScopeImplKt.updateChangedFlags(1);
                DialogContent.dismissibleDialog(updated6, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 6:
                ((Number) obj2).intValue();
                int updated7 = RecomposeScopeImplKt.updateChangedFlags(49);
                DialogContent.UpdateSettings(updated7, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            case 7:
                ((Number) obj2).intValue();
                int updated8 = RecomposeScopeImplKt.updateChangedFlags(1);
                CaptureScreenKt.showMembershipGate(updated8, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                int updated9 = RecomposeScopeImplKt.updateChangedFlags(1);
                CaptureScreenKt.showMembershipGate(updated9, this.viewModel, this.onAction, (Composer) obj);
                return Unit.INSTANCE;
        }
    }
}
