/*
 * Records the outcome of a file step in three shared Compose states. The first argument is a
 * Boolean and the second a File, and each call clears the active flag and stores both values.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;

public final class ResetFileStateAction implements Function2 {
   public final int variant;
   /**
    * Set to false at the start of every call, whatever the variant.
    */
   public final MutableState $isActiveState;
   public final MutableState $pendingConfirmation;
   public final MutableState $pickedUri;

   /**
    * The variant is stored, but both branches do the same work.
    */
   public ResetFileStateAction(MutableState isActiveState, MutableState pendingConfirmation, MutableState pickedUri, int variant) {
      this.variant = variant;
      this.$isActiveState = isActiveState;
      this.$pendingConfirmation = pendingConfirmation;
      this.$pickedUri = pickedUri;
   }

   @Override
   public final Object invoke(Object confirmedArg, Object fileArg) {
      int variant = this.variant;
      // A null or non-Boolean first argument fails here, with NullPointerException on unboxing or
      // ClassCastException, before any state is written.
      boolean confirmed = (Boolean)confirmedArg;
      File file = (File)fileArg;
      switch (variant) {
      case 0:
         // The active flag is cleared first, and then the confirmation value and the file are
         // written in that order.
         this.$isActiveState.setValue(false);
         this.$pendingConfirmation.setValue(confirmed);
         // A null file is stored as given.
         this.$pickedUri.setValue(file);
         return Unit.INSTANCE;
      default:
         this.$isActiveState.setValue(false);
         this.$pendingConfirmation.setValue(confirmed);
         this.$pickedUri.setValue(file);
         return Unit.INSTANCE;
      }
   }
}
