package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Shows one fixed string resource as a toast. The view model is the only state carried, so every
 * run is identical.
 */
public final class ShowWarningMessage extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public ShowWarningMessage(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowWarningMessage(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        // Each call builds a fresh instance bound to the caller's continuation. create ignores the
        // first argument.
        ShowWarningMessage showWarningMessage = (ShowWarningMessage) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        showWarningMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        captureViewModel.showToast(captureViewModel.getString2(2131887951));
        return S5.p_2.a;
    }
}
