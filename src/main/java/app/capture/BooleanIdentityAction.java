/*
 * Two-argument suspend function that returns the boolean it was called with: invoke builds a fresh
 * instance through create, which stores the argument in value, then runs invokeSuspend, which
 * hands value back boxed.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanIdentityAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean value;

    public BooleanIdentityAction(int i, Continuation continuation2) {
        super(i, continuation2);
    }

    public final Object invoke(Object object1, Object object2) {
        // The first argument must be a Boolean; a null unboxes into a NullPointerException in
        // create.
        return ((BooleanIdentityAction) this.create((Boolean)object1, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Continuation create(Object object, Continuation continuation) {
        final BooleanIdentityAction unitLambda = new BooleanIdentityAction(2, continuation);
        unitLambda.value = (Boolean)object;
        return (Continuation)unitLambda;
    }

    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);
        return this.value;
    }
}
