package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Releases the engine as soon as the body runs; the body itself never waits. Exceptions from
 * release propagate to the caller.
 */
public final class ReleaseEngineDelayedAction extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public ReleaseEngineDelayedAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseEngineDelayedAction(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        ReleaseEngineDelayedAction releaseEngineDelayedAction = (ReleaseEngineDelayedAction) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        releaseEngineDelayedAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.viewModel.engine.release();
        return S5.p_2.a;
    }
}
