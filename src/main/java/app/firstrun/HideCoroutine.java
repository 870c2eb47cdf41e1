package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import capture.CaptureViewModel;

/**
 * When started while visibleState reads true, asks the view model to refresh its plan with false.
 * When it reads false, nothing happens. The state is read once and not watched.
 */
public final class HideCoroutine extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel $viewModel;
    public final U.W_2 $visibleState;

    public HideCoroutine(CaptureViewModel captureViewModel, U.W_2 visibleState, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = captureViewModel;
        this.$visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HideCoroutine(this.$viewModel, this.$visibleState, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((HideCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        U.R0_2 visibleState = this.$visibleState;
        int token = CaptureScreenKt.initToken;
        if ((Boolean) visibleState.getValue()) {
            this.$viewModel.refreshPlan(false);
        }
        return E6.s_2.a;
    }
}
