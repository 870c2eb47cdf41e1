package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Runs onActive once when started, and only if visibleState reads true at that moment. A later
 * change of visibility does not trigger it from here.
 */
public final class VisibilityCoroutine extends L6.i_2 implements T6.e_2 {
    public final T6.a_2 $onActive;
    public final U.W_2 $visibleState;

    public VisibilityCoroutine(T6.a_2 onActive, U.W_2 visibleState, Continuation continuation) {
        super(2, continuation);
        this.$onActive = onActive;
        this.$visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VisibilityCoroutine(this.$onActive, this.$visibleState, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((VisibilityCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        U.R0_2 visibleState = this.$visibleState;
        int token = CaptureScreenKt.initToken;
        // The Boolean is unboxed here, so a null state value would throw NullPointerException.
        if ((Boolean) visibleState.getValue()) {
            this.$onActive.invoke();
        }
        return E6.s_2.a;
    }
}
