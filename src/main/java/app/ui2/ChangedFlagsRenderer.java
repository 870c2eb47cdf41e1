/*
 * Re-runs FeatureListKt.showFeatureList with a saved modifier and flag words when the Compose
 * runtime invokes it with a composer. The changedArg it receives is ignored in favour of the
 * stored words.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui3.FeatureListKt;

public final class ChangedFlagsRenderer implements Function2 {
   public final int variant;
   public final Modifier $modifier;
   public final int changed;
   public final int defaults;

   /**
    * The constructor takes the modifier first and the variant last, while showFeatureList takes
    * the changed word, defaults, composer and modifier in that order.
    */
   public ChangedFlagsRenderer(Modifier modifier, int changed, int defaults, int variant) {
      this.variant = variant;
      this.$modifier = modifier;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Composer composer = (Composer)composerArg;
      // All four branches make the identical call, so variant never changes the outcome.
      switch (variant) {
      case 0:
         // Setting the lowest bit before updateChangedFlags turns a stored word of 6 into 7, for
         // example.
         FeatureListKt.showFeatureList(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults, composer, this.$modifier);
         return Unit.INSTANCE;
      case 1:
         FeatureListKt.showFeatureList(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults, composer, this.$modifier);
         return Unit.INSTANCE;
      case 2:
         FeatureListKt.showFeatureList(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults, composer, this.$modifier);
         return Unit.INSTANCE;
      default:
         FeatureListKt.showFeatureList(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults, composer, this.$modifier);
         return Unit.INSTANCE;
      }
   }
}
