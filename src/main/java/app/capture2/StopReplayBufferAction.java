package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Coroutine body that stops the replay buffer with no error handling, so an exception from
 * stopReplay propagates out of invokeSuspend.
 */
public final class StopReplayBufferAction extends Y5.i_2 implements g6.e_2 {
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
    public final Object d(Object obj, Object obj2) {
        // Each call builds a fresh instance through create, so runs never share state.
        return ((StopReplayBufferAction) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        // Rethrows if the incoming result is a failure, before any work starts.
        ResultKt.throwOnFailure(obj);
        this.viewModel.replayManager.stopReplay();
        return S5.p_2.a;
    }
}
