/*
 * Suspend function that returns its Boolean argument unchanged and boxed, after copying it onto a
 * fresh instance.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReturnBooleanValue extends SuspendLambda implements Function2<Boolean, Continuation<? super Boolean>, Object> {
    public /* synthetic */ boolean Z$0;

    public ReturnBooleanValue(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Boolean bool, Continuation<? super Boolean> continuation) {
        // invoke goes through create, so each call stores its own flag before the body reads it.
        return ((ReturnBooleanValue) create(bool, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // For example, invoke(true, c) stores true in Z$0 through create and returns Boolean.TRUE.
        return Boxing.boxBoolean(this.Z$0);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        ReturnBooleanValue returnBooleanValue = new ReturnBooleanValue(2, continuation);
        // Unboxing a null argument throws NullPointerException. The arity is fixed at 2 here,
        // whatever the original instance was built with.
        returnBooleanValue.Z$0 = ((Boolean) obj).booleanValue();
        return returnBooleanValue;
    }
}
