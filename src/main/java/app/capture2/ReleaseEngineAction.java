/*
 * Suspend block that calls release once on the view model's engine and returns Unit, with no
 * suspension point.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ReleaseEngineAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public ReleaseEngineAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseEngineAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke discards whatever invokeSuspend returns and yields Unit.
        ReleaseEngineAction releaseEngineAction = (ReleaseEngineAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseEngineAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed Result passed to invokeSuspend is rethrown before release runs.
        ResultKt.throwOnFailure(obj);
        // Errors from release are not caught and reach the caller.
        this.viewModel.engine.release();
        return Unit.INSTANCE;
    }
}
