/*
 * Suspend block that calls release on the view model's engine and returns Unit. Its body contains
 * no wait, so the release happens as soon as invokeSuspend runs.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ReleaseEngineDelayedAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public ReleaseEngineDelayedAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the captured view model into a new instance bound to the given continuation.
        return new ReleaseEngineDelayedAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReleaseEngineDelayedAction releaseEngineDelayedAction = (ReleaseEngineDelayedAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseEngineDelayedAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Any exception from release propagates out of invoke unchanged.
        this.viewModel.engine.release();
        return Unit.INSTANCE;
    }
}
