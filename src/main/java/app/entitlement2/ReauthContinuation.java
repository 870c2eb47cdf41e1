/*
 * Keeps the result and label for re-entering TrialEntitlementManager.isPolicyAllowed.
 * invokeSuspend stores the result, sets label's sign bit and calls isPolicyAllowed with null and
 * itself.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;
import kotlin.coroutines.Continuation;

public final class ReauthContinuation extends L6.c_2 {
  public Object result;

  public int label;

  public ReauthContinuation(Continuation continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return TrialEntitlementManager.isPolicyAllowed(null, this);
  }
}
