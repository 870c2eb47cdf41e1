/*
 * Saves the mutex, flag, version, argument and store kept across re-entry of
 * SessionTokenProvider.fetchToken. invokeSuspend records the result, sets label2's sign bit and
 * calls fetchToken on owner with null, false and itself.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.SessionTokenProvider;

public final class RecoveryContinuation extends L6.c_2 {
  public l7.d_2 mutex;
  public boolean savedFlag;
  public long savedVersion;
  public Object savedArg;
  public SessionTokenProvider store;
  public Object result;
  public final SessionTokenProvider owner;

  public int label2;

  public RecoveryContinuation(SessionTokenProvider owner, L6.c_2 continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    this.label2 |= Integer.MIN_VALUE;
    return this.owner.fetchToken(null, false, this);
  }
}
