package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Releases the engine but, unlike the other release actions, turns any throwable into a failure
 * value instead of letting it escape.
 */
public final class ReleaseResultAction extends Y5.i_2 implements g6.e_2 {

    public Object scope;

    public final CaptureViewModel viewModel;

    public ReleaseResultAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReleaseResultAction releaseResultAction = new ReleaseResultAction(this.viewModel, continuation);
        releaseResultAction.scope = obj;
        return releaseResultAction;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        // Unlike the sibling actions, d returns the body's own value, so the caller receives the
        // outcome wrapped in S5.k.
        return ((ReleaseResultAction) create(obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        Object outcome;
        try {
            captureViewModel.engine.release();
            outcome = S5.p_2.a;
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        return new S5.k(outcome);
    }
}
