package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Suspend lambda that returns its Boolean argument unchanged, so it can serve as a pass-through
 * predicate.
 */
public final class BooleanIdentity extends L6.i_2 implements T6.e_2 {
    public boolean Z$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BooleanIdentity anonymousClass2 = new BooleanIdentity(2, continuation);
        anonymousClass2.Z$0 = ((Boolean) obj).booleanValue();
        return anonymousClass2;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The cast and unboxing throw if the argument is null or not a Boolean.
        return ((BooleanIdentity) create(Boolean.valueOf(((Boolean) obj).booleanValue()), (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return this.Z$0;
    }

    public BooleanIdentity(int i, Continuation continuation) {
        super(i, continuation);
    }
}
