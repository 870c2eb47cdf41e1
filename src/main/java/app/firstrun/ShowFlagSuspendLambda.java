/*
 * Coroutine block that sets a boolean state to true when run and then completes without
 * suspending. create copies it around a new continuation, and invoke starts that copy with Unit.
 */
package app.firstrun;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

public final class ShowFlagSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $flag;

    public ShowFlagSuspendLambda(MutableState flag, Continuation continuation) {
        super(2, continuation);
        this.$flag = flag;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShowFlagSuspendLambda(this.$flag, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowFlagSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // TRUE is written unconditionally, so running again when the flag is already set stores
        // the same value. Nothing here ever resets it to false.
        this.$flag.setValue(Boolean.TRUE);
        return kotlin.Unit.INSTANCE;
    }
}
