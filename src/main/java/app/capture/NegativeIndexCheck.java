package app.capture;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Suspend predicate over an int argument. It never suspends and yields true only for negative
 * values.
 */
public final class NegativeIndexCheck extends L6.i_2 implements T6.e_2 {
    public int I$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NegativeIndexCheck anonymousClass1 = new NegativeIndexCheck(2, continuation);
        anonymousClass1.I$0 = ((Number) obj).intValue();
        return anonymousClass1;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((NegativeIndexCheck) create(Integer.valueOf(((Number) obj).intValue()), (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Zero counts as non-negative, so it yields false.
        return this.I$0 < 0;
    }

    public NegativeIndexCheck(int i, Continuation continuation) {
        super(i, continuation);
    }
}
