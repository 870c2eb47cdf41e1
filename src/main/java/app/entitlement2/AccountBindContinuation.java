/*
 * Carries the owner manager, the saved account, id, policy and version, and the last result for
 * re-entering TrialEntitlementManager.claimTrial.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

public final class AccountBindContinuation extends L6.c_2 {
  public TrialEntitlementManager savedAccount;
  public String accountId;
  public RegistrationTrialPolicy savedLink;
  public long savedVersion;
  public Object result;
  public final TrialEntitlementManager owner;

  public int label2;

  public AccountBindContinuation(TrialEntitlementManager owner, L6.c_2 continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    // Stores the incoming result, sets the sign bit of label2, then calls claimTrial on owner with
    // two null arguments and this object.
    this.result = result;
    this.label2 |= Integer.MIN_VALUE;
    return this.owner.claimTrial(null, null, this);
  }
}
