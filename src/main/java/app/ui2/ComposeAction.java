package app.ui2;

import app.ui3.CaptureHudKt;

public final class ComposeAction implements T6.e_2 {
    public final int callback;
    public final StatusHudState message;
    public final ActionCallbacks viewModel;

    /**
     * The third argument is not stored. callback 0 renders CaptureInfoLabel, and any other value
     * renders RecordingStatus.
     */
    public ComposeAction(StatusHudState statusHudState, ActionCallbacks actionCallbacks, int i, int i2) {
        this.callback = i2;
        this.message = statusHudState;
        this.viewModel = actionCallbacks;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int iUpdateChangedFlags;
        int i = this.callback;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                // Both branches pass the same fixed 1 to c0.
                iUpdateChangedFlags = U.d_2.c0(1);
                CaptureHudKt.CaptureInfoLabel(this.message, this.viewModel, composer, iUpdateChangedFlags);
                return E6.s_2.a;
            default:
                iUpdateChangedFlags = U.d_2.c0(1);
                CaptureHudKt.RecordingStatus(this.message, this.viewModel, composer, iUpdateChangedFlags);
                return E6.s_2.a;
        }
    }
}
