package app.ui2;

import android.content.Context;

import E6.s_2;
import T6.e_2;
import app.lut.ProColorStore;
import d7.x_2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContextInitLambda extends L6.i_2 implements e_2 {
    public final Context $context;

    public ContextInitLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContextInitLambda(this.$context, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((ContextInitLambda) create((x_2) obj, (Continuation) obj2)).invokeSuspend(s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown here before loading. The load then runs with no
        // suspension point.
        ResultKt.throwOnFailure(obj);
        ProColorStore.load(this.$context);
        return s_2.a;
    }
}
