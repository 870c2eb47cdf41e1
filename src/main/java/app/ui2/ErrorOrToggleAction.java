/*
 * A click callback that either reports message as an error through the view model or toggles GIF
 * export, depending on a state flag. Kind 0 reads the flag through StudioPanels.readIsEnabled,
 * while any other kind unboxes the state's value as a Boolean directly. In both, true shows the
 * error and false toggles export.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import app.result.Unit;
import app.ui3.StudioPanels;
import functions.Callback;
import androidx.compose.runtime.MutableState;

public final class ErrorOrToggleAction implements Callback {
    // Selects how the enabled state is read.
    public final int kind;
    public final CaptureViewModel viewModel;
    public final String message;
    public final MutableState state;

    public ErrorOrToggleAction(CaptureViewModel captureViewModel, String message, MutableState mutableState, int kind) {
        this.kind = kind;
        this.viewModel = captureViewModel;
        this.message = message;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                if (StudioPanels.readIsEnabled(this.state)) {
                    this.viewModel.showError(this.message);
                    break;
                } else {
                    this.viewModel.toggleGifExport();
                    break;
                }
            default:
                // The state must hold a non-null Boolean, otherwise the cast or the unboxing
                // throws.
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    this.viewModel.showError(this.message);
                    break;
                } else {
                    this.viewModel.toggleGifExport();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
