/*
 * Suspend predicate that takes a DirectorState and answers whether its output is not active.
 */
package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.director.DirectorState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class IsSessionOpenPredicate extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object state;

    public IsSessionOpenPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        IsSessionOpenPredicate predicate = new IsSessionOpenPredicate(2, continuation);
        // The argument is kept in state so invokeSuspend can read it later; invoke casts it to
        // DirectorState first, so another type fails there with ClassCastException.
        predicate.state = obj;
        return predicate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IsSessionOpenPredicate) create((DirectorState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Inverted flag: a state whose isOutputActive() is true yields Boolean.FALSE, and false
        // yields Boolean.TRUE.
        return Boolean.valueOf(!((DirectorState) this.state).isOutputActive());
    }
}
