/*
 * Coroutine body that makes its CaptureViewModel release the camera. create returns a new instance
 * per start with the same controller, and invoke runs the body immediately and returns Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StopAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel controller;

    public StopAction(CaptureViewModel controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopAction(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StopAction stopAction = (StopAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        stopAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, before releaseCamera is reached.
        ResultKt.throwOnFailure(coroutineScope);
        // No check on current state precedes the call, so each run calls releaseCamera again.
        this.controller.releaseCamera();
        return Unit.INSTANCE;
    }
}
