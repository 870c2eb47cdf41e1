/*
 * Suspend function of two arguments whose result is its first argument as a Boolean; each call
 * goes through create, which makes a new instance of arity 2 holding the value, and then through
 * invokeSuspend, which returns it.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanPassthroughAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean value;

    public BooleanPassthroughAction(int i, Continuation continuation2) {
        super(i, continuation2);
    }

    public final Object invoke(Object object1, Object object2) {
        return ((BooleanPassthroughAction) this.create((Boolean)object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Continuation create(Object object, Continuation continuation) {
        final BooleanPassthroughAction unitLambda = new BooleanPassthroughAction(2, continuation);
        // Unboxing here throws a ClassCastException for a non-Boolean and a NullPointerException
        // for null.
        unitLambda.value = (Boolean)object;
        return (Continuation)unitLambda;
    }

    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);
        return this.value;
    }
}
