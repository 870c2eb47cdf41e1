package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.director.DirectorState;

public final class IsSessionOpenPredicate extends L6.i_2 implements T6.e_2 {

    public Object state;

    public IsSessionOpenPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run keeps its own state in a fresh instance.
        IsSessionOpenPredicate predicate = new IsSessionOpenPredicate(2, continuation);
        predicate.state = obj;
        return predicate;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((IsSessionOpenPredicate) create((DirectorState) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Returns true when output is not active and false while it is. A null or
        // non-DirectorState value throws.
        return Boolean.valueOf(!((DirectorState) this.state).isOutputActive());
    }
}
