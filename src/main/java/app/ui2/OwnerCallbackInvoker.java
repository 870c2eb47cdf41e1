package app.ui2;

import app.ui3.CaptureHudKt;

/**
 * Menu item action. Variant 0 opens the director desk, 1 toggles fill mode, 2 shares, and any
 * other value toggles battery save.
 */
public final class OwnerCallbackInvoker implements T6.a_2 {
   public final int variant;
   public final ActionCallbacks onDirectorDesk;
   public final U.W_2 onToggleFillMode;

   public OwnerCallbackInvoker(ActionCallbacks callbacks, U.W_2 menuState, int variant) {
      this.variant = variant;
      this.onDirectorDesk = callbacks;
      this.onToggleFillMode = menuState;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
      case 0:
         // The menu is collapsed before the callback runs, so anything the callback does to the
         // menu state comes after the collapse.
         CaptureHudKt.setMenuExpanded(this.onToggleFillMode, false);
         this.onDirectorDesk.onDirectorDesk.invoke();
         return E6.s_2.a;
      case 1:
         CaptureHudKt.setMenuExpanded(this.onToggleFillMode, false);
         this.onDirectorDesk.onToggleFillMode.invoke();
         return E6.s_2.a;
      case 2:
         CaptureHudKt.setMenuExpanded(this.onToggleFillMode, false);
         this.onDirectorDesk.onShare.invoke();
         return E6.s_2.a;
      default:
         CaptureHudKt.setMenuExpanded(this.onToggleFillMode, false);
         this.onDirectorDesk.onToggleBatterySave.invoke();
         return E6.s_2.a;
      }
   }
}
