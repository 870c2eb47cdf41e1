/*
 * Runs one of three reset sequences on a CaptureViewModel along with a caller callback, picked by
 * kind, and returns Unit. The two-argument constructor fixes kind 1, while the three-argument one
 * takes kind as given. Every kind other than 0 and 1 runs the default sequence.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.capture2.CaptureViewModel;

public final class ResetSessionAction implements Function0 {
    public final CaptureViewModel viewModel;
    public final Function0 action;
    public final int kind;

    public ResetSessionAction(CaptureViewModel viewModel, Function0 callback) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.action = callback;
    }

    public ResetSessionAction(Function0 callback, CaptureViewModel viewModel, int kind) {
        this.kind = kind;
        this.action = callback;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 runs the callback first, then restart. After that, false goes to cameraFlow
            // and the previous accountCheckFlow value plus one goes to accountCheckFlow.
            case 0:
                this.action.invoke();
                CaptureViewModel captureViewModel = this.viewModel;
                captureViewModel.restart();
                Boolean bool = Boolean.FALSE;
                MutableStateFlow mutableStateFlow = captureViewModel.cameraFlow;
                // getClass() throws NullPointerException if the flow field is null, before i is
                // called.
                mutableStateFlow.getClass();
                mutableStateFlow.i(null, bool);
                MutableStateFlow mutableStateFlow2 = captureViewModel.accountCheckFlow;
                // The current value must be a Number. It is widened to long and raised by one,
                // e.g. 4 gives 5, and Long.MAX_VALUE would wrap to Long.MIN_VALUE.
                mutableStateFlow2.i(null, Long.valueOf(((Number) mutableStateFlow2.getValue()).longValue() + 1));
                break;
            // Kind 1 runs the callback last, after restart and cancelTimer.
            case 1:
                CaptureViewModel captureViewModel2 = this.viewModel;
                captureViewModel2.restart();
                captureViewModel2.cancelTimer();
                this.action.invoke();
                break;
            // Runs the callback first, then gives false to hasSeenHelpFlow, sets isFirstRun true
            // and gives true to isGuideShown, in that order.
            default:
                this.action.invoke();
                CaptureViewModel captureViewModel3 = this.viewModel;
                MutableStateFlow mutableStateFlow3 = captureViewModel3.hasSeenHelpFlow;
                Boolean bool2 = Boolean.FALSE;
                mutableStateFlow3.getClass();
                mutableStateFlow3.i(null, bool2);
                captureViewModel3.isFirstRun = true;
                Boolean bool3 = Boolean.TRUE;
                MutableStateFlow mutableStateFlow4 = captureViewModel3.isGuideShown;
                mutableStateFlow4.getClass();
                mutableStateFlow4.i(null, bool3);
                break;
        }
        return Unit.INSTANCE;
    }
}
