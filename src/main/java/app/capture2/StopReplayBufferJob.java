/*
 * Coroutine body that stops the view model's replay buffer, doing the same work as
 * StopReplayBufferAction. create copies the view model into each launched instance, and invoke
 * runs the body immediately.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class StopReplayBufferJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel viewModel;

    public StopReplayBufferJob(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopReplayBufferJob(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopReplayBufferJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // No exception handling surrounds this call, so a failure ends the coroutine with that
        // exception.
        this.viewModel.replayManager.stopReplay();
        return Unit.INSTANCE;
    }
}
