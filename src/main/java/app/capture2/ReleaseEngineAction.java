package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Releases the view model's engine. No exception handling here, so a failing release surfaces to
 * whoever runs the coroutine.
 */
public final class ReleaseEngineAction extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public ReleaseEngineAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseEngineAction(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        ReleaseEngineAction releaseEngineAction = (ReleaseEngineAction) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        releaseEngineAction.invokeSuspend(unit);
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
