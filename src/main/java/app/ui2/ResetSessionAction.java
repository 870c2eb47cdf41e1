package app.ui2;

import E6.s_2;
import T6.a_2;
import app.capture2.CaptureViewModel;
import g7.K_2;

public final class ResetSessionAction implements a_2 {
    public final CaptureViewModel viewModel;
    public final a_2 action;
    public final int kind;

    /**
     * This form fixes kind to 1.
     */
    public ResetSessionAction(CaptureViewModel viewModel, a_2 callback) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.action = callback;
    }

    public ResetSessionAction(a_2 callback, CaptureViewModel viewModel, int kind) {
        this.kind = kind;
        this.action = callback;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 runs action before restarting, then clears cameraFlow and raises
                // accountCheckFlow by one, e.g. 3 to 4, so each reset stores a new value. That
                // value must be a Number.
                this.action.invoke();
                CaptureViewModel captureViewModel = this.viewModel;
                captureViewModel.restart();
                Boolean bool = Boolean.FALSE;
                K_2 mutableStateFlow = captureViewModel.cameraFlow;
                mutableStateFlow.getClass();
                mutableStateFlow.i(null, bool);
                K_2 mutableStateFlow2 = captureViewModel.accountCheckFlow;
                mutableStateFlow2.i(null, Long.valueOf(((Number) mutableStateFlow2.getValue()).longValue() + 1));
                break;
            case 1:
                CaptureViewModel captureViewModel2 = this.viewModel;
                // Kind 1 restarts and cancels the timer before running action.
                captureViewModel2.restart();
                captureViewModel2.cancelTimer();
                this.action.invoke();
                break;
            default:
                // Other kinds run action first, then clear hasSeenHelpFlow, set isFirstRun and
                // show the guide.
                this.action.invoke();
                CaptureViewModel captureViewModel3 = this.viewModel;
                K_2 mutableStateFlow3 = captureViewModel3.hasSeenHelpFlow;
                Boolean bool2 = Boolean.FALSE;
                mutableStateFlow3.getClass();
                mutableStateFlow3.i(null, bool2);
                captureViewModel3.isFirstRun = true;
                Boolean bool3 = Boolean.TRUE;
                K_2 mutableStateFlow4 = captureViewModel3.isGuideShown;
                mutableStateFlow4.getClass();
                mutableStateFlow4.i(null, bool3);
                break;
        }
        return s_2.a;
    }
}
