/*
 * Suspend block that looks up string resource 2131888019 through the captured view model and shows
 * it as a toast, with no suspension point.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ShowCaptureStopMessage extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public ShowCaptureStopMessage(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each call returns a fresh instance tied to the given continuation and the same view
        // model.
        return new ShowCaptureStopMessage(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowCaptureStopMessage showCaptureStopMessage = (ShowCaptureStopMessage) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Whatever the body returns is ignored and Unit goes back to the caller, while exceptions
        // still propagate.
        showCaptureStopMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // The text is resolved on every run, so it follows the current resources.
        captureViewModel.showToast(captureViewModel.getString(2131888019));
        return Unit.INSTANCE;
    }
}
