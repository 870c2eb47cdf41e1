/*
 * Suspend block that shows a toast with the text of string resource 2131888022 from the captured
 * view model. The string is looked up each time the body runs.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ShowCaptureMessage extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public ShowCaptureMessage(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Makes a new instance per continuation, sharing the same view model.
        return new ShowCaptureMessage(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowCaptureMessage showCaptureMessage = (ShowCaptureMessage) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's return value is dropped, so invoke returns Unit unless the body throws.
        showCaptureMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // getString resolves the id first, and showToast then receives the resolved text.
        captureViewModel.showToast(captureViewModel.getString(2131888022));
        return Unit.INSTANCE;
    }
}
