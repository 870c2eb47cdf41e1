/*
 * Coroutine block that picks the share direction and writes it to a mode state, but only when a
 * boolean state is true; when that state is false it changes nothing. It runs to completion in one
 * step. create rebuilds it with the same captures around a new continuation, and invoke starts
 * that copy with Unit.
 */
package app.firstrun;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;
import app.pairing.ReceiveState;
import app.ui2.ShareMode;

public final class ShareModeSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $enabled;
    public final MutableState $flag;
    public final MutableState $sourceState;
    public final MutableState $mode;

    public ShareModeSuspendLambda(boolean enabled, MutableState flag, MutableState sourceState, MutableState mode, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$flag = flag;
        this.$sourceState = sourceState;
        this.$mode = mode;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShareModeSuspendLambda(this.$enabled, this.$flag, this.$sourceState, this.$mode, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShareModeSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        if (((Boolean) this.$flag.getValue()).booleanValue()) {
            // RECEIVE wins if the source ReceiveState reports active or the captured enabled flag
            // is set; SHARE is chosen only when both are false. For example, an inactive source
            // with enabled true gives RECEIVE.
            ShareMode next = ((ReceiveState) this.$sourceState.getValue()).isActive() || this.$enabled ? ShareMode.RECEIVE : ShareMode.SHARE;
            this.$mode.setValue(next);
        }
        return kotlin.Unit.INSTANCE;
    }
}
