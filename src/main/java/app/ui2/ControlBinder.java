package app.ui2;

import java.util.List;

/**
 * Renders CertificateInfoSection again with the captured arguments and the current composer.
 */
public final class ControlBinder implements T6.e_2 {
   public final boolean visible;
   public final String label;
   public final boolean checked;
   public final List items;
   public final int selectedIndex;
   public final boolean enabled;
   public final T6.a_2 onDismiss;
   public final T6.c_2 onSelect;
   public final T6.a_2 onConfirm;
   public final int changed;

   public ControlBinder(boolean visible, String label, boolean checked, List items, int selectedIndex, boolean enabled, T6.a_2 onDismiss, T6.c_2 onSelect, T6.a_2 onConfirm, int changed) {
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
   public final Object e(Object composerArg, Object changedArg) {
      U.o_2 composer = (U.o_2) composerArg;
      ((Integer) changedArg).intValue();
      // Bit 0 is set before the stored flags go through U.d_2.c0. For example, a stored 6 becomes
      // 7.
      int flags = U.d_2.c0(this.changed | 1);
      AdbSettingsScreens.CertificateInfoSection(this.visible, this.label, this.checked, this.items, this.selectedIndex, this.enabled, this.onDismiss, this.onSelect, this.onConfirm, composer, flags);
      return E6.s_2.a;
   }
}
