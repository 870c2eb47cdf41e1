/*
 * Saved state for a suspended TrialEntitlementManager call; resuming stores the value, sets the
 * top bit of label and calls the same method again with a null first argument and this object.
 */
package app.entitlement2;

import app.coroutines.Continuation2;
import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

public final class PurchaseCallContinuation extends Continuation2 {
   public long DURATION_MS;
   public Object result;
   public TrialEntitlementManager session;
   public int label;
   public final TrialEntitlementManager this$0;

   public PurchaseCallContinuation(TrialEntitlementManager $super, Continuation2 $completion) {
      super($completion);
      this.this$0 = $super;
   }

   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.exchangeWeChatCode((String)null, this);
   }
}
