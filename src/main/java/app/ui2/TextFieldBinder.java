/*
 * Replays one of two composable calls: variant 0 repeats AdbSettingsScreens.PairingCodeContent,
 * and variant 1 repeats FirstRunSteps.OnboardingNavigation. The constructor used fixes the
 * variant. The Object fields primary, secondary and tertiary hold Strings and a Boolean for
 * variant 0 but Function0 callbacks for variant 1, so invoke casts them to match.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui3.FirstRunSteps;

public final class TextFieldBinder implements Function2 {
   public final int variant;
   public final int current;
   public final int flags;
   public final boolean enabled;
   public final Function0 onConfirm;
   public final Function0 onCancel;
   /**
    * The type depends on variant; a value of the other variant's type makes the cast in invoke
    * throw ClassCastException.
    */
   public final Object primary;
   public final Object secondary;
   public final Object tertiary;

   /**
    * Sets variant 1, so invoke runs OnboardingNavigation.
    */
   public TextFieldBinder(int current, int flags, boolean enabled, Function0 onConfirm, Function0 onCancel, Function0 primary, Function0 secondary, Function0 tertiary, int ignored) {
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
    * Sets variant 0, so invoke runs PairingCodeContent; the Boolean cast in invoke lets a null
    * tertiary through.
    */
   public TextFieldBinder(String primary, boolean enabled, String secondary, int current, Boolean tertiary, Function0 onConfirm, Function0 onCancel, int flags) {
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
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            // Variant 0 derives its flags from the stored value with bit 1 ORed in; a stored 8
            // becomes updateChangedFlags(9).
            int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            AdbSettingsScreens.PairingCodeContent((String) this.primary, this.enabled, (String) this.secondary, this.current, (Boolean) this.tertiary, this.onConfirm, this.onCancel, composer, changed);
            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).getClass();
            // Variant 1 uses the fixed 3073 instead and passes the stored flags as
            // OnboardingNavigation's second argument.
            int changed = RecomposeScopeImplKt.updateChangedFlags(3073);
            Function0 second = (Function0) this.secondary;
            Function0 third = (Function0) this.tertiary;
            FirstRunSteps.OnboardingNavigation(this.current, this.flags, this.enabled, this.onConfirm, this.onCancel, (Function0) this.primary, second, third, composer, changed);
            return Unit.INSTANCE;
         }
      }
   }
}
