package app.ui2;

import app.ui3.FirstRunSteps;

/**
 * Two forms. Variant 0 renders PairingCodeContent from strings, and variant 1 renders
 * OnboardingNavigation from callbacks. The types of primary, secondary and tertiary depend on
 * which constructor built the instance.
 */
public final class TextFieldBinder implements T6.e_2 {
   public final int variant;
   public final int current;
   public final int flags;
   public final boolean enabled;
   public final T6.a_2 onConfirm;
   public final T6.a_2 onCancel;
   public final Object primary;
   public final Object secondary;
   public final Object tertiary;

   /**
    * Builds variant 1, where primary, secondary and tertiary hold callbacks.
    */
   public TextFieldBinder(int current, int flags, boolean enabled, T6.a_2 onConfirm, T6.a_2 onCancel, T6.a_2 primary, T6.a_2 secondary, T6.a_2 tertiary, int ignored) {
      this.variant = 1;
      this.current = current;
      this.flags = flags;
      this.enabled = enabled;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
   }

   /**
    * Builds variant 0, where primary and secondary hold strings and tertiary holds a Boolean.
    */
   public TextFieldBinder(String primary, boolean enabled, String secondary, int current, Boolean tertiary, T6.a_2 onConfirm, T6.a_2 onCancel, int flags) {
      this.variant = 0;
      this.primary = primary;
      this.enabled = enabled;
      this.secondary = secondary;
      this.current = current;
      this.tertiary = tertiary;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
      this.flags = flags;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            U.o_2 composer = (U.o_2) composerArg;
            ((Integer) changedArg).intValue();
            // Bit 0 is set on the stored flags before U.d_2.c0.
            int changed = U.d_2.c0(this.flags | 1);
            AdbSettingsScreens.PairingCodeContent((String) this.primary, this.enabled, (String) this.secondary, this.current, (Boolean) this.tertiary, this.onConfirm, this.onCancel, composer, changed);
            return E6.s_2.a;
         }
         default: {
            U.o_2 composer = (U.o_2) composerArg;
            ((Integer) changedArg).getClass();
            // Passes the fixed value 3073 through U.d_2.c0. The flags field goes to
            // OnboardingNavigation as an ordinary argument.
            int changed = U.d_2.c0(3073);
            T6.a_2 second = (T6.a_2) this.secondary;
            T6.a_2 third = (T6.a_2) this.tertiary;
            FirstRunSteps.OnboardingNavigation(this.current, this.flags, this.enabled, this.onConfirm, this.onCancel, (T6.a_2) this.primary, second, third, composer, changed);
            return E6.s_2.a;
         }
      }
   }
}
