/*
 * Suspend block that calls closeCapture once on the view model's engine field and returns Unit. It
 * has no suspension point, so it completes in one step.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ReleaseCaptureAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public ReleaseCaptureAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each create yields a new instance bound to the supplied continuation but sharing the
        // same view model.
        return new ReleaseCaptureAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReleaseCaptureAction releaseCaptureAction = (ReleaseCaptureAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseCaptureAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Exceptions from closeCapture are not caught here and propagate to the caller of invoke.
        this.viewModel.engine.closeCapture();
        return Unit.INSTANCE;
    }
}
