package app.ui2;

import app.ui3.FeatureListKt;

/**
 * Restartable wrapper that draws the feature list again with the same captured arguments. Every
 * variant value takes the same path.
 */
public final class ChangedFlagsRenderer implements T6.e_2 {
   public final int variant;
   public final g0.o_2 $modifier;
   public final int changed;
   public final int defaults;

   public ChangedFlagsRenderer(g0.o_2 modifier, int changed, int defaults, int variant) {
      this.variant = variant;
      this.$modifier = modifier;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      int variant = this.variant;
      U.o_2 composer = (U.o_2)composerArg;
      switch (variant) {
      case 0:
         // The lowest bit of changed is forced on before U.d_2.c0; defaults goes through
         // unchanged.
         FeatureListKt.showFeatureList(U.d_2.c0(this.changed | 1), this.defaults, composer, this.$modifier);
         return E6.s_2.a;
      case 1:
         FeatureListKt.showFeatureList(U.d_2.c0(this.changed | 1), this.defaults, composer, this.$modifier);
         return E6.s_2.a;
      case 2:
         FeatureListKt.showFeatureList(U.d_2.c0(this.changed | 1), this.defaults, composer, this.$modifier);
         return E6.s_2.a;
      default:
         FeatureListKt.showFeatureList(U.d_2.c0(this.changed | 1), this.defaults, composer, this.$modifier);
         return E6.s_2.a;
      }
   }
}
