/*
 * Saved state for a suspended OnceGuard.runOnce call; resuming stores the value, sets the top bit
 * of label and passes this object back to runOnce.
 */
package app.entitlement2;

import app.concurrent.AuthCallback;
import app.coroutines.Continuation2;
import app.guard.OnceGuard;

public final class LookupContinuation extends Continuation2 {
   public AuthCallback callback;
   public OnceGuard guard;
   public int label;
   public Object result;
   public final OnceGuard this$0;

   public LookupContinuation(OnceGuard $super, Continuation2 $completion) {
      super($completion);
      this.this$0 = $super;
   }

   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.runOnce(this);
   }
}
