/*
 * Suspend block that stops the view model's engine by calling its release method once and
 * returning Unit, without suspending.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StopEngineAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public StopEngineAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh instance for the given continuation with the same view model.
        return new StopEngineAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StopEngineAction stopEngineAction = (StopEngineAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        stopEngineAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // throwOnFailure rethrows a failed Result before release is attempted.
        ResultKt.throwOnFailure(obj);
        // Exceptions from release are not caught and propagate out of invoke.
        this.viewModel.engine.release();
        return Unit.INSTANCE;
    }
}
