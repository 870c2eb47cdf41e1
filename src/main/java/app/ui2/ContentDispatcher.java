package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import app.capture2.CaptureViewModel;
import app.firstrun.CaptureScreenKt;
import app.ui3.DialogContent;
import app.ui3.ImageInfoDialog;
import app.ui3.PreviewOverlays;

/**
 * Shows one screen per kind, always passing viewModel and onAction, with the int constant first
 * and ahead of viewModel.
 */
public final class ContentDispatcher implements e_2 {
    public final CaptureViewModel viewModel;
    public final a_2 onAction;
    public final int kind;

    public ContentDispatcher(CaptureViewModel viewModel, a_2 callback, int i, int i2) {
        // i2 becomes kind and selects the screen.
        this.kind = i2;
        this.viewModel = viewModel;
        this.onAction = callback;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Kinds 3, 4 and 6 pass 49 to d_2.c0 and the rest pass 1, so move the constant with its
        // screen when renumbering kinds. Any kind above 7 or below 0 shows the membership gate, as
        // kind 7 does. The second argument must be a Number and is ignored.
        switch (this.kind) {
            case 0:
                ((Number) obj2).intValue();
                int updated = d_2.c0(1);
                FilterPanelKt.DateSelector(updated, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 1:
                ((Number) obj2).intValue();
                int updated2 = d_2.c0(1);
                FilterPanelKt.AdjustmentsPanel(updated2, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 2:
                ((Number) obj2).intValue();
                int updated3 = d_2.c0(1);
                ImageInfoDialog.showInfoDialog(updated3, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 3:
                ((Number) obj2).intValue();
                int updated4 = d_2.c0(49);
                PreviewOverlays.showSettingsDialog(updated4, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 4:
                ((Number) obj2).intValue();
                int updated5 = d_2.c0(49);
                DialogContent.DiagnosticDialog(updated5, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 5:
                ((Number) obj2).intValue();
                int updated6 = d_2.c0(1);
                DialogContent.dismissibleDialog(updated6, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 6:
                ((Number) obj2).intValue();
                int updated7 = d_2.c0(49);
                DialogContent.UpdateSettings(updated7, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            case 7:
                ((Number) obj2).intValue();
                int updated8 = d_2.c0(1);
                CaptureScreenKt.showMembershipGate(updated8, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
            default:
                ((Number) obj2).intValue();
                int updated9 = d_2.c0(1);
                CaptureScreenKt.showMembershipGate(updated9, this.viewModel, this.onAction, (o_2) obj);
                return s_2.a;
        }
    }
}
