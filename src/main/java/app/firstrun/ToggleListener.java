/*
 * One-argument listener with two behaviours chosen by variant. Variant 0 treats the argument as a
 * checked Boolean. Other variants ignore the argument and toggle the panel only while the stored
 * flag reads true.
 */
package app.firstrun;

import app.capture2.CaptureViewModel;

public final class ToggleListener implements kotlin.jvm.functions.Function1 {
    public final int variant;
    public final CaptureViewModel viewModel;
    public final androidx.compose.runtime.MutableState state;

    public ToggleListener(CaptureViewModel captureViewModel, androidx.compose.runtime.MutableState state, int i) {
        this.variant = i;
        this.viewModel = captureViewModel;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Boolean checked = (Boolean) obj;
                boolean booleanValue = checked.booleanValue();
                // hasSeenTipFlow receives the inverse of checked, while the state keeps checked
                // itself. Checking the box therefore passes false there and stores true here.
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
