/*
 * Continuation that keeps three MutableState references, the last result and a label for
 * TicketComposables.fetchTicket between resumptions. invokeSuspend stores the result and sets the
 * top bit of label, 0x80000000, leaving the lower bits as they were. It then re-enters fetchTicket
 * with this object and null for every other argument.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ShareStateContinuation extends ContinuationImpl {
    public MutableState errorState;
    public MutableState loadingState;
    public MutableState ticketState;
    public Object result;
    public int label;

    public ShareStateContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= 0x80000000;
        return TicketComposables.fetchTicket(null, null, null, null, null, this);
    }
}
