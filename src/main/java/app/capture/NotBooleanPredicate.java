package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class NotBooleanPredicate extends L6.i_2 implements T6.e_2 {

    public boolean value;

    public NotBooleanPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NotBooleanPredicate predicate = new NotBooleanPredicate(2, continuation);
        predicate.value = ((Boolean) obj).booleanValue();
        return predicate;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        Boolean bool = (Boolean) obj;
        // Unboxing here makes a null argument throw NullPointerException before a new instance is
        // created.
        bool.booleanValue();
        return ((NotBooleanPredicate) create(bool, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Negates the captured flag: true yields false, and false yields true.
        return Boolean.valueOf(!this.value);
    }
}
