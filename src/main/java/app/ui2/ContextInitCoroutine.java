package app.ui2;

import android.content.Context;

import app.enhance.PerfAdviceController;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Coroutine body that initializes PerfAdviceController with the stored context.
 */
public final class ContextInitCoroutine extends L6.i_2 implements T6.e_2 {
    public final Context context;

    public ContextInitCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; every new instance reuses the same context.
        return new ContextInitCoroutine(this.context, continuation);
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((ContextInitCoroutine) create((d7.x_2) scope, (Continuation) continuation)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown before initialize, so initialize does not run after a
        // failure.
        ResultKt.throwOnFailure(result);
        PerfAdviceController.INSTANCE.initialize(this.context);
        return E6.s_2.a;
    }
}
