package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Releases the view model's engine. Exceptions from release are not caught here and reach the
 * coroutine's caller.
 */
public final class StopEngineAction extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public StopEngineAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopEngineAction(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        StopEngineAction stopEngineAction = (StopEngineAction) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        stopEngineAction.invokeSuspend(unit);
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
