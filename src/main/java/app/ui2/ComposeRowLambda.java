package app.ui2;

import app.ui3.CaptureHudKt;

public final class ComposeRowLambda implements T6.e_2 {
    public final g0.o_2 doAll;
    public final int flags;
    public final int listener;
    public final StatusHudState status;
    public final ActionCallbacks viewModel;

    public ComposeRowLambda(StatusHudState statusHudState, ActionCallbacks actionCallbacks, g0.o_2 modifier, int i, int i2) {
        this.listener = i2;
        this.status = statusHudState;
        this.viewModel = actionCallbacks;
        this.doAll = modifier;
        this.flags = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.listener;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // Listeners 0 and 1 both render ControlPanel; any other value renders RecordingPanel.
        switch (i) {
            case 0:
                {
                    // The stored flags get their lowest bit set before going to c0, so flags 4
                    // gives 5 and flags 5 stays 5.
                    int iUpdateChangedFlags = U.d_2.c0(this.flags | 1);
                    CaptureHudKt.ControlPanel(this.status, this.viewModel, this.doAll, composer, iUpdateChangedFlags);
                    return E6.s_2.a;
                }
            case 1:
                {
                    int iUpdateChangedFlags = U.d_2.c0(this.flags | 1);
                    CaptureHudKt.ControlPanel(this.status, this.viewModel, this.doAll, composer, iUpdateChangedFlags);
                    return E6.s_2.a;
                }
            default:
                {
                    int iUpdateChangedFlags = U.d_2.c0(this.flags | 1);
                    CaptureHudKt.RecordingPanel(this.status, this.viewModel, this.doAll, composer, iUpdateChangedFlags);
                    return E6.s_2.a;
                }
        }
    }
}
