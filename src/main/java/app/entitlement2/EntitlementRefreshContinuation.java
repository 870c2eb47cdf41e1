/*
 * Keeps the endpoint, token store, generation, pending token and result needed to re-enter
 * SessionTokenProvider.refreshTokenInternal. invokeSuspend stores the result, sets label2's sign
 * bit and calls refreshTokenInternal on owner with a null first argument and itself.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.SessionTokenProvider;
import kotlin.coroutines.Continuation;

public final class EntitlementRefreshContinuation extends L6.c_2 {
  public AccountEndpoint state;
  public SessionTokenProvider savedStore;
  public long savedGeneration;
  public StoredToken pending;
  public Object result;
  public final SessionTokenProvider owner;

  public int label2;

  public EntitlementRefreshContinuation(SessionTokenProvider tokenStore, Continuation continuation) {
    super(continuation);
    this.owner = tokenStore;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    this.label2 |= Integer.MIN_VALUE;
    return this.owner.refreshTokenInternal(null, this);
  }
}
