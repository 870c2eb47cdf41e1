/*
 * Saved state for a suspended TrialEntitlementManager.verifyPhone call; resuming stores the value,
 * sets the top bit of label and calls verifyPhone again with two null arguments and this object.
 * No field but this$0 is set here.
 */
package app.entitlement2;

import app.coroutines.Continuation2;
import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

public final class SessionCallContinuation extends Continuation2 {
   public TrialEntitlementManager manager;
   public PhoneVerification verification;
   public long timestamp;
   public int label;
   public Object result;
   public final TrialEntitlementManager this$0;

   public SessionCallContinuation(TrialEntitlementManager $super, Continuation2 $completion) {
      super($completion);
      this.this$0 = $super;
   }

   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.verifyPhone((String)null, (String)null, this);
   }
}
