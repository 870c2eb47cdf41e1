/*
 * Saved state for a suspended MenuPanelController.runSuspended call; resuming stores the value,
 * sets the top bit of label and calls runSuspended again with null arguments and this object.
 */
package app.entitlement2;

import app.coroutines.Continuation2;
import app.functions.Consumer2;
import app.ui.menu.MenuPanelController;

public final class ProjectionContinuation extends Continuation2 {
   public int label;
   public Consumer2 pending;
   public Object result;
   public MenuPanelController session;
   public final MenuPanelController this$0;

   public ProjectionContinuation(MenuPanelController $super, Continuation2 $completion) {
      super($completion);
      this.this$0 = $super;
   }

   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.runSuspended((Consumer2)null, (String)null, this);
   }
}
