/*
 * A two-argument coroutine body that completes with the boolean it was given, unchanged; the
 * second argument is the continuation.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanIdentity extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean Z$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BooleanIdentity anonymousClass2 = new BooleanIdentity(2, continuation);
        anonymousClass2.Z$0 = ((Boolean) obj).booleanValue();
        return anonymousClass2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument is unboxed and reboxed, so a null or non-Boolean throws before any instance
        // is built.
        return ((BooleanIdentity) create(Boolean.valueOf(((Boolean) obj).booleanValue()), (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Autoboxed back to Boolean: true in gives Boolean.TRUE out.
        return this.Z$0;
    }

    public BooleanIdentity(int i, Continuation continuation) {
        super(i, continuation);
    }
}
