/*
 * Sets the captured Boolean state to true when launched with enabled true, and leaves the state as
 * it was when enabled is false. This coroutine can therefore turn the flag on but never off.
 * create copies both captured values into a new instance for each continuation, and the body
 * completes without suspending.
 */
package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SetFlagCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean $enabled;
    public final androidx.compose.runtime.MutableState $flagState;

    public SetFlagCoroutine(boolean enabled, androidx.compose.runtime.MutableState flagState, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$flagState = flagState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetFlagCoroutine(this.$enabled, this.$flagState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetFlagCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // A false enabled value is never written, so an earlier true survives later launches made
        // with false.
        if (this.$enabled) {
            int token = CaptureScreenKt.initToken;
            this.$flagState.setValue(Boolean.TRUE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
