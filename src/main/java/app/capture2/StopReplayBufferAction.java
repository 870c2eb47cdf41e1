/*
 * Coroutine body that calls stopReplay on the view model's replay manager. create carries the view
 * model into a new instance for each launch, and invoke runs it at once with Unit.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class StopReplayBufferAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel viewModel;

    public StopReplayBufferAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopReplayBufferAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopReplayBufferAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Nothing catches a throw here, so it propagates out of the coroutine, unlike in
        // StopReplayBufferSafely.
        this.viewModel.replayManager.stopReplay();
        return Unit.INSTANCE;
    }
}
