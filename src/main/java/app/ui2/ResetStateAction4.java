/*
 * Resets the login form in a fixed order: markTrue on markedState, a write to flagState, an empty
 * textState, then resetLoginForm on the view model.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.capture2.CaptureViewModel;

public final class ResetStateAction4 implements Function0<Unit> {
    public final MutableState markedState;
    public final MutableState flagState;
    public final int variant;
    public final CaptureViewModel viewModel;
    public final MutableState textState;

    public ResetStateAction4(CaptureViewModel captureViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.variant = i;
        this.viewModel = captureViewModel;
        this.markedState = mutableState;
        this.flagState = mutableState2;
        this.textState = mutableState3;
    }

    @Override
    public final Unit invoke() {
        // Variant 0 sets flagState to true; every other variant sets it to false, and all other
        // steps are the same.
        switch (this.variant) {
            case 0:
                LoginScreen.markTrue(this.markedState);
                this.flagState.setValue(Boolean.TRUE);
                // An empty string, not null, is stored, so this action never leaves null in
                // textState.
                this.textState.setValue("");
                this.viewModel.resetLoginForm();
                return Unit.INSTANCE;
            default:
                LoginScreen.markTrue(this.markedState);
                this.flagState.setValue(Boolean.FALSE);
                this.textState.setValue("");
                this.viewModel.resetLoginForm();
                return Unit.INSTANCE;
        }
    }
}
