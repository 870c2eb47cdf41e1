package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Same steps as StopReplayBufferAction; any exception from stopReplay is left uncaught here as
 * well.
 */
public final class StopReplayBufferJob extends Y5.i_2 implements g6.e_2 {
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
    public final Object d(Object obj, Object obj2) {
        // A fresh instance per call; only the view model carries over.
        return ((StopReplayBufferJob) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.viewModel.replayManager.stopReplay();
        return S5.p_2.a;
    }
}
