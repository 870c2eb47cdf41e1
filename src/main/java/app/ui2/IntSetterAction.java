package app.ui2;

/**
 * Every variant makes the same call, setter.l(value), so variant does not change the outcome.
 */
public final class IntSetterAction implements T6.a_2 {
   public final int variant;
   public final int value;
   public final U.a0_2 setter;

   public IntSetterAction(int value, U.a0_2 setter, int variant) {
      this.variant = variant;
      this.value = value;
      this.setter = setter;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            this.setter.l(this.value);
            return E6.s_2.a;
         case 1:
            this.setter.l(this.value);
            return E6.s_2.a;
         case 2:
            this.setter.l(this.value);
            return E6.s_2.a;
         case 3:
            this.setter.l(this.value);
            return E6.s_2.a;
         case 4:
            this.setter.l(this.value);
            return E6.s_2.a;
         default:
            this.setter.l(this.value);
            return E6.s_2.a;
      }
   }
}
