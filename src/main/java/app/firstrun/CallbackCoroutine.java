/*
 * Calls the captured one-argument callback once with the integer 0 when launched in a coroutine
 * scope, without suspending.
 */
package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class CallbackCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.functions.Function1 $callback;

    public CallbackCoroutine(kotlin.jvm.functions.Function1 callback, Continuation continuation) {
        super(2, continuation);
        this.$callback = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CallbackCoroutine(this.$callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance tied to the given continuation and runs its body straight away
        // with Unit as the resume value.
        return ((CallbackCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Integer num = new Integer(0);
        // The callback always receives a boxed 0, and its return value is discarded.
        this.$callback.invoke(num);
        return kotlin.Unit.INSTANCE;
    }
}
