/*
 * Clears a shared MutableState to null and then launches a SubmitSettingsLambda on the
 * CaptureViewModel, built from the replica context and from n_2.Y applied to the captured list.
 * The variant only decides the boolean passed to the lambda: false for 0, true for any other
 * value.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import F6.n_2;
import app.capture2.CaptureViewModel;
import app.capture.SubmitSettingsLambda;
import app.sync.ReplicaContext;

import java.util.List;

public final class ClearAndSubmit implements Function0 {
    public final ReplicaContext replicaContext;
    public final MutableState state;
    public final int variant;
    public final CaptureViewModel viewModel;
    public final List items;

    public ClearAndSubmit(int i, CaptureViewModel captureViewModel, MutableState mutableState, List list, ReplicaContext replicaContext) {
        this.variant = i;
        this.viewModel = captureViewModel;
        this.replicaContext = replicaContext;
        this.items = list;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        List list = this.items;
        CaptureViewModel captureViewModel = this.viewModel;
        MutableState mutableState = this.state;
        switch (this.variant) {
            case 0:
                // The state is cleared before the task is launched, so it already reads null while
                // the submission runs.
                mutableState.setValue(null);
                captureViewModel.launchTask(new SubmitSettingsLambda(captureViewModel, this.replicaContext, n_2.Y(list), false, null));
                return unit;
            default:
                mutableState.setValue(null);
                captureViewModel.launchTask(new SubmitSettingsLambda(captureViewModel, this.replicaContext, n_2.Y(list), true, null));
                return unit;
        }
    }
}
