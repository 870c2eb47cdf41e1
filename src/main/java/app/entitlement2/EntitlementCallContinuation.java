/*
 * Saved state for a suspended StoreAccountApi.fetchMembershipPlans call; resuming stores the
 * value, sets the top bit of label and passes this object back into fetchMembershipPlans.
 */
package app.entitlement2;

import app.coroutines.Continuation2;
import com.brariria.capturestudio.entitlement.StoreAccountApi;

public final class EntitlementCallContinuation extends Continuation2 {
   public StoreAccountApi api;
   public int label;
   public Object result;
   public final StoreAccountApi this$0;

   public EntitlementCallContinuation(StoreAccountApi $super, Continuation2 $completion) {
      super($completion);
      this.this$0 = $super;
   }

   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return StoreAccountApi.fetchMembershipPlans(this.this$0, this);
   }
}
