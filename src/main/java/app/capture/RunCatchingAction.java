/*
 * Coroutine body that calls CaptureViewModel.finishRecording on its controller and hands back the
 * outcome without throwing. invoke builds a fresh instance through create and returns the wrapped
 * outcome from invokeSuspend.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunCatchingAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final CaptureViewModel controller;

    public RunCatchingAction(CaptureViewModel controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RunCatchingAction runCatchingAction = new RunCatchingAction(this.controller, continuation);
        runCatchingAction.value = obj;
        return runCatchingAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope; a different type throws ClassCastException
        // before any work is done.
        return ((RunCatchingAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(coroutineScope);
        Object createFailure;
        try {
            // Any Throwable from finishRecording, errors included, is caught and turned into a
            // Result.Failure holding it.
            createFailure = CaptureViewModel.finishRecording(this.controller);
        } catch (Throwable th) {
            createFailure = ResultKt.createFailure(th);
        }
        // Wraps the value or failure in a Result
        return new E6.n_2(createFailure);
    }
}
