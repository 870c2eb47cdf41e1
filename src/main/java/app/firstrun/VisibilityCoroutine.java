/*
 * Runs the captured onActive callback once if the visibility state is true at launch, and does
 * nothing otherwise. The check happens only at launch, so a later change to the state needs a new
 * launch to trigger the callback. create rebinds the callback and the state to a new continuation,
 * and the body never suspends.
 */
package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class VisibilityCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.functions.Function0 $onActive;
    public final androidx.compose.runtime.MutableState $visibleState;

    public VisibilityCoroutine(kotlin.jvm.functions.Function0 onActive, androidx.compose.runtime.MutableState visibleState, Continuation continuation) {
        super(2, continuation);
        this.$onActive = onActive;
        this.$visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VisibilityCoroutine(this.$onActive, this.$visibleState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VisibilityCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.State visibleState = this.$visibleState;
        int token = CaptureScreenKt.initToken;
        // The state must hold a non-null Boolean, because a null throws during unboxing before the
        // callback is reached.
        if ((Boolean) visibleState.getValue()) {
            this.$onActive.invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
