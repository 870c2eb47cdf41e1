/*
 * Coroutine block that recomputes PreviewController's pending-apply flag as the OR of two boolean
 * states. When that flag changes, it stores the new value in the static field and in a copy of the
 * current uiState value. It completes in one step; create rebuilds it around a new continuation,
 * and invoke starts that copy with Unit.
 */
package app.firstrun;

import intrinsics.CoroutineIntrinsics;
import lambdas.SuspendLambda;
import runtime.MutableState;
import coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import functions.Function2;
import app.lut.LutUiState;
import app.lut.PreviewController;
import app.result.Tuples;

public final class CombinedFlagSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $first;
    public final MutableState $second;

    public CombinedFlagSuspendLambda(MutableState first, MutableState second, Continuation continuation) {
        super(2, continuation);
        this.$first = first;
        this.$second = second;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CombinedFlagSuspendLambda(this.$first, this.$second, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CombinedFlagSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Tuples.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // The second state is read only when the first is false. For example, first false and
        // second true give true; a null in either state throws at unboxing.
        boolean pending = ((Boolean) this.$first.getValue()).booleanValue() || ((Boolean) this.$second.getValue()).booleanValue();
        // Skipping equal values means repeated runs with unchanged inputs leave both the static
        // field and uiState untouched.
        if (PreviewController.pendingApply != pending) {
            PreviewController.pendingApply = pending;
            g7.K_2 flow = PreviewController.uiState;
            // The mask keeps every field of the current state except the eleventh, which takes the new flag.
            flow.i(null, LutUiState.copy((LutUiState) flow.getValue(), false, null, 0, null, null, 0.0F, false, false, false, false, pending, 0, null, false, null, 31743));
        }
        return Tuples.Unit.INSTANCE;
    }
}
