/*
 * Suspend predicate that returns the logical negation of the Boolean it receives.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NotBooleanPredicate extends SuspendLambda implements Function2<Object, Object, Object> {

    public boolean value;

    public NotBooleanPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NotBooleanPredicate predicate = new NotBooleanPredicate(2, continuation);
        // Unboxed once here, so the stored value is a primitive and invokeSuspend reads no object.
        predicate.value = ((Boolean) obj).booleanValue();
        return predicate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean bool = (Boolean) obj;
        // Unboxing before create makes a null argument throw NullPointerException here rather than
        // later.
        bool.booleanValue();
        return ((NotBooleanPredicate) create(bool, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Example: Boolean.TRUE in gives Boolean.FALSE out, and FALSE gives TRUE.
        return Boolean.valueOf(!this.value);
    }
}
