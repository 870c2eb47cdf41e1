/*
 * Coroutine block that hands a captured boolean to CaptureViewModel.setRecordingEnabled once when
 * run. create rebuilds it around a new continuation, and invoke starts that copy with Unit, so it
 * finishes in one step without suspending.
 */
package app.firstrun;

import intrinsics.CoroutineIntrinsics;
import lambdas.SuspendLambda;
import app.capture2.CaptureViewModel;
import coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import functions.Function2;
import app.result.Tuples;

public final class ApplyFlagSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel $state;
    public final boolean $flag;

    public ApplyFlagSuspendLambda(CaptureViewModel state, Continuation continuation, boolean flag) {
        super(2, continuation);
        this.$state = state;
        this.$flag = flag;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ApplyFlagSuspendLambda(this.$state, continuation, this.$flag);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ApplyFlagSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Tuples.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // Rethrows if the incoming result is a failure. invoke always passes Unit, so the setter
        // then runs.
        ResultKt.throwOnFailure(result);
        this.$state.setRecordingEnabled(this.$flag);
        return Tuples.Unit.INSTANCE;
    }
}
