/*
 * Asks the captured capture view model's camera manager to create an output file, as a coroutine
 * body that does no other work. create rebinds the same owner to a new continuation, and invoke
 * builds that copy and runs it straight away with Unit.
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

public final class FlushRecorderContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel owner;

    public FlushRecorderContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlushRecorderContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FlushRecorderContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Nothing is checked first; any exception from createOutputFile propagates out of
        // invokeSuspend.
        this.owner.cameraManager.createOutputFile();
        return Unit.INSTANCE;
    }
}
