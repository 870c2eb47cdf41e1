package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Returns its Boolean input unchanged, boxed again.
 */
public final class BooleanIdentityAction extends Y5.i_2 implements g6.e_2 {

    public boolean value;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BooleanIdentityAction booleanIdentityAction = new BooleanIdentityAction(2, continuation);
        booleanIdentityAction.value = ((Boolean) obj).booleanValue();
        return booleanIdentityAction;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        Boolean flag = (Boolean) obj;
        // Unboxing here makes a null input throw before any instance is created.
        flag.booleanValue();
        return ((BooleanIdentityAction) create(flag, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.value);
    }

    public BooleanIdentityAction(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
