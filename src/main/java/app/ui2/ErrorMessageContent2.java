/*
 * Redraws a labelled row from a label, a boolean and a callback. Variant 0 draws it through
 * PreviewOverlays.showToggleRow, and any other variant draws it through
 * HighlightScreensKt.SubtitleText.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui3.PreviewOverlays;

public final class ErrorMessageContent2 implements Function2 {
   public final int variant;
   public final String label;
   public final boolean state;
   /**
    * Handed on as the third argument of whichever function draws the row.
    */
   public final Function0 onValueChange;

   /**
    * The changed argument is not stored, so it cannot alter the flag word used later.
    */
   public ErrorMessageContent2(String label, boolean state, Function0 onValueChange, int changed, int variant) {
      this.variant = variant;
      this.label = label;
      this.state = state;
      this.onValueChange = onValueChange;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Composer composer = (Composer)composerArg;
      switch (variant) {
      case 0:
         // Both calls pass RecomposeScopeImplKt.updateChangedFlags(1) as the flag word, whatever changedArg holds.
         PreviewOverlays.showToggleRow(this.label, this.state, this.onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags(1));
         return Unit.INSTANCE;
      default:
         HighlightScreensKt.SubtitleText(this.label, this.state, this.onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags(1));
         return Unit.INSTANCE;
      }
   }
}
