package app.firstrun;

import capture.CaptureViewModel;

/**
 * Variant 0 takes a Boolean, writes its negation to hasSeenTipFlow and then stores the value
 * itself in state. Other variants ignore the argument and toggle the panel only while state reads
 * true.
 */
public final class ToggleListener implements T6.c_2 {
    public final int variant;
    public final CaptureViewModel viewModel;
    public final U.W_2 state;

    public ToggleListener(CaptureViewModel captureViewModel, U.W_2 state, int i) {
        this.variant = i;
        this.viewModel = captureViewModel;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        E6.s_2 unit = E6.s_2.a;
        switch (this.variant) {
            case 0:
                Boolean checked = (Boolean) obj;
                boolean booleanValue = checked.booleanValue();
                this.viewModel.hasSeenTipFlow.i(null, Boolean.valueOf(!booleanValue));
                this.state.setValue(checked);
                return unit;
            default:
                if (CaptureScreenKt.readFlag(this.state)) {
                    this.viewModel.togglePanel();
                }
                return unit;
        }
    }
}
