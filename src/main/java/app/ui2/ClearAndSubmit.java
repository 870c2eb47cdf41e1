package app.ui2;

import E6.s_2;
import F6.n_2;
import T6.a_2;
import U.W_2;
import app.capture2.CaptureViewModel;
import app.capture.SubmitSettingsLambda;
import app.sync.ReplicaContext;

import java.util.List;

public final class ClearAndSubmit implements a_2 {
    public final ReplicaContext replicaContext;
    public final W_2 state;
    public final int variant;
    public final CaptureViewModel viewModel;
    /**
     * Captured at construction and passed through n_2.Y on every invocation.
     */
    public final List items;

    public ClearAndSubmit(int i, CaptureViewModel captureViewModel, W_2 mutableState, List list, ReplicaContext replicaContext) {
        this.variant = i;
        this.viewModel = captureViewModel;
        this.replicaContext = replicaContext;
        this.items = list;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        s_2 unit = s_2.a;
        List list = this.items;
        CaptureViewModel captureViewModel = this.viewModel;
        W_2 mutableState = this.state;
        switch (this.variant) {
            case 0:
                // The state is already null by the time launchTask is called.
                mutableState.setValue(null);
                captureViewModel.launchTask(new SubmitSettingsLambda(captureViewModel, this.replicaContext, n_2.Y(list), false, null));
                return unit;
            default:
                mutableState.setValue(null);
                // The variants differ only in the boolean given to SubmitSettingsLambda: false for
                // variant 0, true for any other.
                captureViewModel.launchTask(new SubmitSettingsLambda(captureViewModel, this.replicaContext, n_2.Y(list), true, null));
                return unit;
        }
    }
}
