package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Starts the replay buffer with no error handling; for logging and reporting instead,
 * StartReplayBufferSafely wraps the same call.
 */
public final class StartReplayBufferAction extends Y5.i_2 implements g6.e_2 {
    public final CaptureViewModel viewModel;

    public StartReplayBufferAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartReplayBufferAction(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        // Runs a new copy made by create, never this instance directly.
        return ((StartReplayBufferAction) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.viewModel.replayManager.startReplay();
        return S5.p_2.a;
    }
}
