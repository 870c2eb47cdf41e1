/*
 * Wraps a Boolean argument in a suspend block that returns that same Boolean unchanged, with no
 * suspension point.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanIdentityAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Unboxed copy of the argument, set by create, and false until then.
     */
    public boolean value;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BooleanIdentityAction booleanIdentityAction = new BooleanIdentityAction(2, continuation);
        // A null argument throws NullPointerException on unboxing here.
        booleanIdentityAction.value = ((Boolean) obj).booleanValue();
        return booleanIdentityAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean flag = (Boolean) obj;
        flag.booleanValue();
        // Unlike the Unit-returning actions, this returns the body's result, so invoking with true
        // yields Boolean.TRUE.
        return ((BooleanIdentityAction) create(flag, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.value);
    }

    public BooleanIdentityAction(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
