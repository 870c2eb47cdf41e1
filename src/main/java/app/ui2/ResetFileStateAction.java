package app.ui2;

import java.io.File;

/**
 * Two-argument callback. It clears the active flag, then stores the confirmation flag and the
 * file. Both branches do the same.
 */
public final class ResetFileStateAction implements T6.e_2 {
   public final int variant;
   public final U.W_2 $isActiveState;
   public final U.W_2 $pendingConfirmation;
   public final U.W_2 $pickedUri;

   public ResetFileStateAction(U.W_2 isActiveState, U.W_2 pendingConfirmation, U.W_2 pickedUri, int variant) {
      this.variant = variant;
      this.$isActiveState = isActiveState;
      this.$pendingConfirmation = pendingConfirmation;
      this.$pickedUri = pickedUri;
   }

   @Override
   public final Object e(Object confirmedArg, Object fileArg) {
      int variant = this.variant;
      boolean confirmed = (Boolean)confirmedArg;
      // A null or non-Boolean first argument throws. A null file passes through into pickedUri.
      File file = (File)fileArg;
      switch (variant) {
      case 0:
         this.$isActiveState.setValue(false);
         this.$pendingConfirmation.setValue(confirmed);
         this.$pickedUri.setValue(file);
         return E6.s_2.a;
      default:
         this.$isActiveState.setValue(false);
         this.$pendingConfirmation.setValue(confirmed);
         this.$pickedUri.setValue(file);
         return E6.s_2.a;
      }
   }
}
