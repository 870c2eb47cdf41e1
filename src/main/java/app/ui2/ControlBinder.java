/*
 * Stores every argument of one AdbSettingsScreens.CertificateInfoSection call so that invoke can
 * repeat the call with whatever Composer it is handed. Each invoke passes the stored values
 * unchanged except the changed flags, which are rebuilt from the stored field.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ControlBinder implements Function2 {
   public final boolean visible;
   public final String label;
   public final boolean checked;
   public final List items;
   public final int selectedIndex;
   public final boolean enabled;
   public final Function0 onDismiss;
   public final Function1 onSelect;
   public final Function0 onConfirm;
   /**
    * Changed flags from the original call; the field is never modified, and invoke adjusts a copy
    * on each run.
    */
   public final int changed;

   public ControlBinder(boolean visible, String label, boolean checked, List items, int selectedIndex, boolean enabled, Function0 onDismiss, Function1 onSelect, Function0 onConfirm, int changed) {
      this.visible = visible;
      this.label = label;
      this.checked = checked;
      this.items = items;
      this.selectedIndex = selectedIndex;
      this.enabled = enabled;
      this.onDismiss = onDismiss;
      this.onSelect = onSelect;
      this.onConfirm = onConfirm;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer) composerArg;
      ((Integer) changedArg).intValue();
      // Bit 1 is ORed in before updateChangedFlags, so a stored changed of 4 becomes
      // updateChangedFlags(5); the flags depend only on the stored field.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      AdbSettingsScreens.CertificateInfoSection(this.visible, this.label, this.checked, this.items, this.selectedIndex, this.enabled, this.onDismiss, this.onSelect, this.onConfirm, composer, flags);
      return Unit.INSTANCE;
   }
}
