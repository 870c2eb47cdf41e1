/*
 * A coroutine predicate over an int that completes with true when the value is below zero.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NegativeIndexCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public int I$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NegativeIndexCheck anonymousClass1 = new NegativeIndexCheck(2, continuation);
        // Any Number is narrowed with intValue, so a fractional value is truncated first: -0.5
        // becomes 0 and the test gives false.
        anonymousClass1.I$0 = ((Number) obj).intValue();
        return anonymousClass1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NegativeIndexCheck) create(Integer.valueOf(((Number) obj).intValue()), (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // -1 gives true; 0 and 3 give false.
        return this.I$0 < 0;
    }

    public NegativeIndexCheck(int i, Continuation continuation) {
        super(i, continuation);
    }
}
