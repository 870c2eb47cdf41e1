/*
 * Runs PerfAdviceController.INSTANCE.initPrefs with a captured Context as the body of a
 * single-step coroutine. invoke builds a fresh copy bound to the given continuation through create
 * and runs it at once.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.enhance.PerfAdviceController;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContextInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured at construction and copied into every instance that create makes.
     */
    public final Context context;

    public ContextInitCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    /**
     * The value argument, which invoke supplies as the CoroutineScope, is ignored. Only the
     * continuation and the stored context carry over to the new instance.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ContextInitCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ContextInitCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The body has no suspension point, so it completes within this one call and returns Unit.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown before initPrefs, so initPrefs does not run after a
        // failure.
        ResultKt.throwOnFailure(result);
        PerfAdviceController.INSTANCE.initPrefs(this.context);
        return Unit.INSTANCE;
    }
}
