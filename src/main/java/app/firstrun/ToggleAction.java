/*
 * Flips the forward flag of a ScreenShareReceiver, reading the current value from the
 * ReceiverState held in a separate state object rather than from the receiver itself.
 */
package app.firstrun;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import U.R0_2;
import androidx.compose.runtime.MutableState;

import app.pairing.ReceiverState;
import app.pairing.ScreenShareReceiver;

public final class ToggleAction implements a_2 {
    public final int selector;
    public final ScreenShareReceiver viewModel;
    public final W_2 flowState;

    public ToggleAction(ScreenShareReceiver viewModel, W_2 flowState, int i) {
        this.selector = i;
        this.viewModel = viewModel;
        this.flowState = flowState;
    }

    @Override
    public final Object invoke() {
        s_2 unit = s_2.a;
        ScreenShareReceiver viewModel = this.viewModel;
        R0_2 flowState = this.flowState;
        switch (selector) {
            case 0: {
                int i = CaptureScreenKt.initMarker;
                // Example: if the state shows forward true, setForward(false) is called; the cast
                // needs the state's value to be a ReceiverState.
                viewModel.setForward(!((ReceiverState) flowState.getValue()).forward);
                return unit;
            }
            default: {
                int i = CaptureScreenKt.initMarker;
                viewModel.setForward(!((ReceiverState) flowState.getValue()).forward);
                return unit;
            }
        }
    }
}
