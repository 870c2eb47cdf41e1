/*
 * Coroutine body that releases the camera through the captured view model's releaseCamera and
 * returns Unit. create makes a copy for a new continuation, and invoke runs it at once with Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionStartContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set once in the constructor and shared with every copy that create makes.
     */
    public final CaptureViewModel owner;

    public SessionStartContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionStartContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SessionStartContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // This is the sole action; an exception from releaseCamera ends the coroutine with that
        // failure.
        this.owner.releaseCamera();
        return Unit.INSTANCE;
    }
}
