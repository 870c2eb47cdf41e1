package app.ui2;

import app.capture2.CaptureViewModel;
import app.ui3.LoginScreen;

public final class ResetStateAction4 implements T6.a_2 {
    public final U.W_2 markedState;
    public final U.W_2 flagState;
    public final int variant;
    public final CaptureViewModel viewModel;
    public final U.W_2 textState;

    public ResetStateAction4(CaptureViewModel captureViewModel, U.W_2 mutableState, U.W_2 mutableState2, U.W_2 mutableState3, int i) {
        this.variant = i;
        this.viewModel = captureViewModel;
        this.markedState = mutableState;
        this.flagState = mutableState2;
        this.textState = mutableState3;
    }

    @Override
    public final Object invoke() {
        // The variants differ only in the value written to flagState. The view model reset always
        // runs last, after the text is cleared to an empty string.
        switch (this.variant) {
            case 0:
                LoginScreen.markTrue(this.markedState);
                this.flagState.setValue(Boolean.TRUE);
                this.textState.setValue("");
                this.viewModel.resetRecordingState();
                return E6.s_2.a;
            default:
                LoginScreen.markTrue(this.markedState);
                this.flagState.setValue(Boolean.FALSE);
                this.textState.setValue("");
                this.viewModel.resetRecordingState();
                return E6.s_2.a;
        }
    }
}
