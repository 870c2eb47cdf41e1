package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Sets the captured flag state to true when started with enabled. With enabled false the state is
 * left as it is, so this never clears the flag.
 */
public final class SetFlagCoroutine extends L6.i_2 implements T6.e_2 {
    public final boolean $enabled;
    public final U.W_2 $flagState;

    public SetFlagCoroutine(boolean enabled, U.W_2 flagState, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.$flagState = flagState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetFlagCoroutine(this.$enabled, this.$flagState, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((SetFlagCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        if (this.$enabled) {
            int token = CaptureScreenKt.initToken;
            this.$flagState.setValue(Boolean.TRUE);
        }
        return E6.s_2.a;
    }
}
