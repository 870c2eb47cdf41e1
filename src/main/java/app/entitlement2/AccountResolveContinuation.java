/*
 * Holds the account, continuation, block, account id and last result kept across re-entry of
 * ReauthRetryKt.withReauthRetry. invokeSuspend stores the result, sets label's sign bit and calls
 * withReauthRetry with three nulls and itself.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.ReauthRetryKt;
import kotlin.coroutines.Continuation;

public final class AccountResolveContinuation extends L6.c_2 {
    public Object savedAccount;
    public E6.c_2 savedContinuation;
    public T6.e_2 block;
    public String accountId;
    public Object result;
    public int label;

    public AccountResolveContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ReauthRetryKt.withReauthRetry(null, null, null, this);
    }
}
