/*
 * Turns a Double from a callback into a settings change. invoke picks a PaddingUpdater index and a
 * StateMapper mode from variant, then hands both, with the stored Context, to
 * PresetScreens.applySettings. The same MutableIntState goes into every StateMapper, so each
 * variant works on one shared state object.
 */
package app.ui2;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;

public final class DoubleSettingHandler implements Function1 {
   /**
    * Fixed at construction; variants 0 to 2 use StateMapper mode 0 and every other value uses mode
    * 1.
    */
   public final int variant;
   public final MutableIntState state;
   public final Context context;

   public DoubleSettingHandler(MutableIntState state, Context context, int variant) {
      this.variant = variant;
      this.state = state;
      this.context = context;
   }

   @Override
   public final Object invoke(Object value) {
      int variant = this.variant;
      // A non-Double throws ClassCastException here, and a null throws NullPointerException when
      // it is unboxed below.
      Double amount = (Double) value;
      // Variant 0 gives index 2, 1 gives 1, 2 gives 0, 3 gives 4, 4 gives 3, and any other value,
      // negatives included, gives 5; for example, variant 3 with 1.5 builds PaddingUpdater(4, 1.5)
      // and StateMapper(updater, state, 1).
      switch (variant) {
         case 0: {
            double doubleValue = amount;
            PaddingUpdater updater = new PaddingUpdater(2, doubleValue);
            PresetScreens.applySettings(this.context, new StateMapper(updater, this.state, 0));
            return Unit.INSTANCE;
         }
         case 1: {
            double doubleValue = amount;
            PaddingUpdater updater = new PaddingUpdater(1, doubleValue);
            PresetScreens.applySettings(this.context, new StateMapper(updater, this.state, 0));
            return Unit.INSTANCE;
         }
         case 2: {
            double doubleValue = amount;
            PaddingUpdater updater = new PaddingUpdater(0, doubleValue);
            PresetScreens.applySettings(this.context, new StateMapper(updater, this.state, 0));
            return Unit.INSTANCE;
         }
         case 3: {
            double doubleValue = amount;
            PaddingUpdater updater = new PaddingUpdater(4, doubleValue);
            PresetScreens.applySettings(this.context, new StateMapper(updater, this.state, 1));
            return Unit.INSTANCE;
         }
         case 4: {
            double doubleValue = amount;
            PaddingUpdater updater = new PaddingUpdater(3, doubleValue);
            PresetScreens.applySettings(this.context, new StateMapper(updater, this.state, 1));
            return Unit.INSTANCE;
         }
         default: {
            double doubleValue = amount;
            PaddingUpdater updater = new PaddingUpdater(5, doubleValue);
            PresetScreens.applySettings(this.context, new StateMapper(updater, this.state, 1));
            return Unit.INSTANCE;
         }
      }
   }
}
