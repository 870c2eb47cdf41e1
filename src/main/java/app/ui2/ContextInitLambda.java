/*
 * A coroutine body that loads ProColorStore with a captured Context. invoke builds a fresh
 * instance through create, bound to the new continuation, and runs invokeSuspend on it once with
 * Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.lut.ProColorStore;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContextInitLambda extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Object invoke(Object obj, Object obj2) {
        return ((ContextInitLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Nothing here suspends, so the load runs to completion on the thread the coroutine was
        // started on, and the body then finishes with Unit.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        ProColorStore.INSTANCE.load(this.$context);
        return Unit.INSTANCE;
    }
}
