/*
 * Runs one action from an ActionCallbacks object, chosen by variant. Before each action it writes
 * false into a MutableState through CaptureScreenKt.setFlag.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.firstrun.CaptureScreenKt;

public final class OwnerCallbackInvoker implements Function0 {
   public final int variant;
   /**
    * Despite its name, this field holds the whole ActionCallbacks object that all four actions are
    * read from.
    */
   public final ActionCallbacks onDirectorDesk;
   /**
    * Despite its name, this field holds the MutableState that every branch sets to false.
    */
   public final MutableState onToggleFillMode;

   public OwnerCallbackInvoker(ActionCallbacks callbacks, MutableState menuState, int variant) {
      this.variant = variant;
      this.onDirectorDesk = callbacks;
      this.onToggleFillMode = menuState;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
      case 0:
         // The state is cleared before the callback runs, so the callback already sees false.
         CaptureScreenKt.setFlag(this.onToggleFillMode, false);
         this.onDirectorDesk.getOnDirectorDesk().invoke();
         return Unit.INSTANCE;
      case 1:
         CaptureScreenKt.setFlag(this.onToggleFillMode, false);
         this.onDirectorDesk.getOnToggleFillMode().invoke();
         return Unit.INSTANCE;
      case 2:
         CaptureScreenKt.setFlag(this.onToggleFillMode, false);
         this.onDirectorDesk.getOnShare().invoke();
         return Unit.INSTANCE;
      // Any variant other than 0, 1 or 2 runs getOnToggleBatterySave.
      default:
         CaptureScreenKt.setFlag(this.onToggleFillMode, false);
         this.onDirectorDesk.getOnToggleBatterySave().invoke();
         return Unit.INSTANCE;
      }
   }
}
