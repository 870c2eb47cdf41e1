package app.ui2;

import app.ui3.FirstRunSteps;
import app.ui3.GestureScreens;

/**
 * Picks one of three content groups by variant, and each receives the enabled flag.
 */
public final class PanelActions implements T6.e_2 {
   public final int variant;
   public final boolean enabled;

   public PanelActions(int ignored, int variant, boolean enabled) {
      this.variant = variant;
      this.enabled = enabled;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      int variant = this.variant;
      U.o_2 composer = (U.o_2) composerArg;
      ((Integer) changedArg).getClass();
      switch (variant) {
         case 0:
            // Variants 0 and 1 pass 7 to U.d_2.c0, while the default branch passes 1.
            GestureScreens.navigationModeGroup(U.d_2.c0(7), composer, this.enabled);
            return E6.s_2.a;
         case 1:
            GestureScreens.gestureGuideGroup(U.d_2.c0(7), composer, this.enabled);
            return E6.s_2.a;
         default:
            FirstRunSteps.EntriesStep(U.d_2.c0(1), composer, this.enabled);
            return E6.s_2.a;
      }
   }
}
