/*
 * A click callback that chooses between a gate tip and opening a dialog. It reads the current
 * DirectorState from directorState. When the input count has reached the input limit and a tier is
 * set, it looks up the tier required for the input quota feature and, if there is one, asks the
 * view model to evaluate a gate tip. Otherwise it clears the selection and sets the dialog flag to
 * true.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import app.director.DirectorState;
import app.entitlement2.CommercialAccess;
import app.entitlement2.FeatureCatalog;
import app.entitlement2.Tier;
import app.result.Unit;
import app.ui3.RecordingComponents;
import functions.Callback;
import androidx.compose.runtime.MutableState;

public final class QuotaCheckAction implements Callback {
    // Both variants run the same check.
    public final int kind;
    public final Tier tier;
    public final CaptureViewModel viewModel;
    public final MutableState directorState;
    public final MutableState selectionState;
    public final MutableState dialogState;

    public QuotaCheckAction(Tier tier, CaptureViewModel captureViewModel, MutableState directorState, MutableState selectionState, MutableState dialogState, int kind) {
        this.kind = kind;
        this.tier = tier;
        this.viewModel = captureViewModel;
        this.directorState = directorState;
        this.selectionState = selectionState;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Over the input quota: offer the gate tip instead of opening the dialog.
                if (((DirectorState) this.directorState.getValue()).inputCount() >= ((DirectorState) this.directorState.getValue()).inputLimit && this.tier != null) {
                    CaptureViewModel captureViewModel = this.viewModel;
                    // Commercial access is read fresh on every click, not captured when the
                    // callback was built.
                    CommercialAccess access = CaptureViewModel.commercialAccessOf(captureViewModel);
                    Tier requiredTier = FeatureCatalog.requiredTier("studio.input_quota", access.currentTier);
                    // When no required tier comes back, the click does nothing: no tip and no
                    // dialog.
                    if (requiredTier != null) {
                        captureViewModel.evaluateGateTip("director_window", false, requiredTier, access, true);
                    }
                } else {
                    this.selectionState.setValue(null);
                    RecordingComponents.setBooleanState(this.dialogState, true);
                }
                break;
            default:
                // Same check as kind 0: for example, 3 inputs against a limit of 3 with a tier set
                // goes to the gate tip, while a null tier opens the dialog even over the limit.
                if (((DirectorState) this.directorState.getValue()).inputCount() >= ((DirectorState) this.directorState.getValue()).inputLimit && this.tier != null) {
                    CaptureViewModel captureViewModel = this.viewModel;
                    CommercialAccess access = CaptureViewModel.commercialAccessOf(captureViewModel);
                    Tier requiredTier = FeatureCatalog.requiredTier("studio.input_quota", access.currentTier);
                    if (requiredTier != null) {
                        captureViewModel.evaluateGateTip("director_window", false, requiredTier, access, true);
                    }
                } else {
                    this.selectionState.setValue(null);
                    RecordingComponents.setBooleanState(this.dialogState, true);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
