package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Shows a caller-supplied string as a toast, with no resource lookup. StateCollector runs it to
 * surface a device quality warning.
 */
public final class ShowTextMessage extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public final String message;

    public ShowTextMessage(CaptureViewModel captureViewModel, String str, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.message = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowTextMessage(this.viewModel, this.message, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        ShowTextMessage showTextMessage = (ShowTextMessage) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        showTextMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // No empty check, so an empty message still goes to showToast.
        this.viewModel.showToast(this.message);
        return S5.p_2.a;
    }
}
