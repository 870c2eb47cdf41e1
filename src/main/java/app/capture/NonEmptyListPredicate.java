package app.capture;

import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class NonEmptyListPredicate extends L6.i_2 implements T6.e_2 {

    public Object list;

    public NonEmptyListPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh instance holding its own list, so runs do not share state.
        NonEmptyListPredicate predicate = new NonEmptyListPredicate(2, continuation);
        predicate.list = obj;
        return predicate;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((NonEmptyListPredicate) create((List) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // An empty list yields false and a list with one element yields true. A null or non-List
        // value throws.
        return Boolean.valueOf(!((List) this.list).isEmpty());
    }
}
