package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * When started, calls the captured callback once with the value 0. The body has no suspension
 * point, so the call happens on the first resume.
 */
public final class CallbackCoroutine extends L6.i_2 implements T6.e_2 {
    public final T6.c_2 $callback;

    public CallbackCoroutine(T6.c_2 callback, Continuation continuation) {
        super(2, continuation);
        this.$callback = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CallbackCoroutine(this.$callback, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((CallbackCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Integer num = new Integer(0);
        this.$callback.invoke(num);
        return E6.s_2.a;
    }
}
