/*
 * A coroutine predicate over a ReceiveState that completes with true only when its phase is
 * ReceiverState.IDLE.
 */
package app.capture;

import app.pairing.ReceiverState;
import app.pairing.ReceiveState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class IdleStateCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        IdleStateCheck anonymousClass2 = new IdleStateCheck(2, continuation);
        // The state is stored untyped and cast back in invokeSuspend, so a non-ReceiveState passed
        // straight to create fails only when the body runs.
        anonymousClass2.L$0 = obj;
        return anonymousClass2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IdleStateCheck) create((ReceiveState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Compared with ==, so only the IDLE instance itself matches; every other phase gives
        // false.
        return ((ReceiveState) this.L$0).getPhase() == ReceiverState.IDLE;
    }

    public IdleStateCheck(int i, Continuation continuation) {
        super(i, continuation);
    }
}
