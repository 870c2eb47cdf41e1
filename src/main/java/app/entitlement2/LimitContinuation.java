/*
 * Saved state for a suspended WorkstationReserver.reserve call; resuming records the value, sets
 * the top bit of label and calls reserve again with null arguments and this continuation.
 */
package app.entitlement2;

import app.coroutines.Continuation2;
import app.functions.Callback;
import app.reservation.WorkstationReserver;

public final class LimitContinuation extends Continuation2 {
   public WorkstationReserver limiter;
   public Integer limit;
   public Callback callback;
   public int label;
   public Object result;
   public final WorkstationReserver this$0;

   public LimitContinuation(WorkstationReserver $super, Continuation2 $completion) {
      super($completion);
      this.this$0 = $super;
   }

   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.reserve((String)null, (Callback)null, this);
   }
}
