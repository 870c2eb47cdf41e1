package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Shows the save-failed toast; it holds nothing but the view model, so create passes only that.
 */
public final class ShowFailureToast extends Y5.i_2 implements g6.e_2 {
    public final CaptureViewModel viewModel;

    public ShowFailureToast(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowFailureToast(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ShowFailureToast) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // Same string as ShowSaveResultToast uses for a null uri.
        captureViewModel.showToast(captureViewModel.getString(R.string.save_failed));
        return S5.p_2.a;
    }
}
