/*
 * Four-argument suspend function that returns its third argument as a boxed int and ignores the
 * other three. Each call builds a fresh instance that holds that value.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

public final class CountingSuspendFunction extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public int I$0;

    public CountingSuspendFunction(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Only the third argument is read. A non-Number throws ClassCastException, and a
        // fractional value is truncated, so 7.9 becomes 7.
        int intValue = ((Number) obj3).intValue();
        // A new instance per call keeps I$0 private to that call.
        CountingSuspendFunction countingSuspendFunction = new CountingSuspendFunction(4, (Continuation) obj4);
        countingSuspendFunction.I$0 = intValue;
        return countingSuspendFunction.invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return Boxing.boxInt(this.I$0);
    }
}
