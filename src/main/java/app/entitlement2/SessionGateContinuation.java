/*
 * Keeps the account, loop index and count, value, continuation, stored token, block and pending
 * item across re-entry of TokenRefresher.refreshWithRetry. invokeSuspend records the result, sets
 * label2's sign bit and calls refreshWithRetry on gate with four nulls and itself.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TokenRefresher;

public final class SessionGateContinuation extends L6.c_2 {
  public Object account;
  public int index;
  public int count;
  public Object value;
  public E6.c_2 continuation;
  public StoredToken store;
  public T6.e_2 block;
  public Object pending;
  public Object result;
  public final TokenRefresher gate;

  public int label2;

  public SessionGateContinuation(final TokenRefresher gate, final L6.c_2 continuation) {
    super(continuation);
    this.gate = gate;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    this.label2 |= Integer.MIN_VALUE;
    return this.gate.refreshWithRetry(null, null, null, null, this);
  }
}
