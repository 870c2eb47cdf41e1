/*
 * Implements t6.d_2 by collecting the wrapped t6.J_2 flow through an F1.t built around the
 * caller's collector. The mode picks the F1.t's second argument.
 */
package app.capture2;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class FlowTransformer implements t6.d_2 {

    public final int mode;

    public final t6.J_2 flow;

    public FlowTransformer(t6.J_2 flow, int mode) {
        this.mode = mode;
        this.flow = flow;
    }

    @Override
    public final Object j(t6.e_2 collector, Continuation continuation) {
        // the mode selects which wrapping collector is used
        switch (this.mode) {
            case 0:
                Object result = this.flow.j(new F1.t(collector, 1), continuation);
                // A COROUTINE_SUSPENDED marker is passed back so the caller suspends, and any
                // other result becomes Unit.
                return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
            // Any mode other than 0, not only 1, lands here and uses 2.
            default:
                Object result2 = this.flow.j(new F1.t(collector, 2), continuation);
                return result2 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result2 : Unit.INSTANCE;
        }
    }
}
