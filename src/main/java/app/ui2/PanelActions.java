/*
 * Replays one of three composable groups, chosen by variant, passing the stored enabled flag and
 * the Composer handed to invoke.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui3.FirstRunStepsKt;
import app.ui3.GestureScreens;

public final class PanelActions implements Function2 {
   public final int variant;
   /**
    * Forwarded as the first argument whichever group runs.
    */
   public final boolean enabled;

   public PanelActions(int ignored, int variant, boolean enabled) {
      this.variant = variant;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Composer composer = (Composer) composerArg;
      ((Integer) changedArg).getClass();
      // Variant 0 calls GestureScreens.navigationModeGroup, 1 calls gestureGuideGroup, and every
      // other value, negatives included, calls FirstRunStepsKt.EntriesStep.
      switch (variant) {
         case 0:
            // Variants 0 and 1 pass 7 to updateChangedFlags, while the default branch passes 1.
            GestureScreens.INSTANCE.navigationModeGroup(this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(7));
            return Unit.INSTANCE;
         case 1:
            GestureScreens.INSTANCE.gestureGuideGroup(this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(7));
            return Unit.INSTANCE;
         default:
            FirstRunStepsKt.EntriesStep(this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(1));
            return Unit.INSTANCE;
      }
   }
}
