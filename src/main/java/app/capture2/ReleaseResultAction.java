/*
 * Releases the view model's engine inside a suspend block and reports the outcome instead of
 * throwing. Success is Unit and any Throwable becomes a failure value from createFailure. Either
 * one is wrapped in a new S5.k, which invoke returns.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ReleaseResultAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set by create from the first argument, and the body never reads it.
     */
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
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the sibling actions, this hands the body's return value back to the caller.
        return ((ReleaseResultAction) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        Object outcome;
        // Catching Throwable means Errors are captured too, not only Exceptions.
        try {
            captureViewModel.engine.release();
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        return new S5.k(outcome);
    }
}
