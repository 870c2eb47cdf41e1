package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Calls closeCapture on the engine, not release. Any exception it throws propagates to the
 * coroutine's caller.
 */
public final class ReleaseCaptureAction extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public ReleaseCaptureAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseCaptureAction(this.viewModel, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        // The body's return value is dropped; d answers with the same shared constant either way.
        ReleaseCaptureAction releaseCaptureAction = (ReleaseCaptureAction) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        releaseCaptureAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.viewModel.engine.closeCapture();
        return S5.p_2.a;
    }
}
