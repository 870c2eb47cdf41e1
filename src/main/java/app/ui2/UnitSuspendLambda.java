/*
 * Suspend lambda of one parameter whose body does no work: running it only rethrows a failed
 * resume result and otherwise returns Unit.
 */
package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class UnitSuspendLambda extends SuspendLambda implements Function1<Object, Object> {
    public UnitSuspendLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // The copy is always built with arity 1, whatever arity the constructor received.
        return new UnitSuspendLambda(1, continuation);
    }

    @Override
    public final Object invoke(Object p1) {
        // invoke creates a fresh instance and runs its body at once on the caller's thread. The
        // body never suspends, so no COROUTINE_SUSPENDED marker needs handling.
        UnitSuspendLambda lambda = (UnitSuspendLambda) create((Continuation) p1);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}
