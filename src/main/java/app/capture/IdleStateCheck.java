package app.capture;

import app.pairing.ReceivePhase;
import app.pairing.ReceiveState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Suspend predicate over a ReceiveState. It is true only when the state's phase is IDLE.
 */
public final class IdleStateCheck extends L6.i_2 implements T6.e_2 {
    public Object L$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        IdleStateCheck anonymousClass2 = new IdleStateCheck(2, continuation);
        anonymousClass2.L$0 = obj;
        return anonymousClass2;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // A non-ReceiveState argument fails here with a ClassCastException, before invokeSuspend
        // casts L$0 again.
        return ((IdleStateCheck) create((ReceiveState) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return ((ReceiveState) this.L$0).phase == ReceivePhase.IDLE;
    }

    public IdleStateCheck(int i, Continuation continuation) {
        super(i, continuation);
    }
}
