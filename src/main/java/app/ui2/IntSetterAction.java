/*
 * A no-argument callback that writes one fixed int, captured at construction, into a
 * MutableIntState each time it runs.
 */
package app.ui2;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every variant makes the same call, setter.setIntValue(value), so variant does not change the outcome.
 */
public final class IntSetterAction implements Function0 {
   public final int variant;
   /**
    * Fixed for the life of the object, so repeated invokes write the same number;
    * IntSetterAction(7, s, 2).invoke() leaves s at 7 however often it runs.
    */
   public final int value;
   public final MutableIntState setter;

   public IntSetterAction(int value, MutableIntState setter, int variant) {
      this.variant = variant;
      this.value = value;
      this.setter = setter;
   }

   @Override
   public final Object invoke() {
      // Values outside 0 to 4 fall to default and still write value, so any int is accepted.
      switch (this.variant) {
         case 0:
            this.setter.setIntValue(this.value);
            return Unit.INSTANCE;
         case 1:
            this.setter.setIntValue(this.value);
            return Unit.INSTANCE;
         case 2:
            this.setter.setIntValue(this.value);
            return Unit.INSTANCE;
         case 3:
            this.setter.setIntValue(this.value);
            return Unit.INSTANCE;
         case 4:
            this.setter.setIntValue(this.value);
            return Unit.INSTANCE;
         default:
            this.setter.setIntValue(this.value);
            return Unit.INSTANCE;
      }
   }
}
