package app.ui2;

import app.director.DirectorText;
import app.ui3.RecordingComponents;

/**
 * Renders DirectorTextField again with the captured state, flags and callback.
 */
public final class OptionsPanel implements T6.e_2 {
   public final DirectorText state;
   public final boolean enabled;
   public final boolean expanded;
   public final T6.c_2 onChange;
   public final int changed;
   public final int defaults;

   public OptionsPanel(DirectorText state, boolean enabled, boolean expanded, T6.c_2 onChange, int changed, int defaults) {
      this.state = state;
      this.enabled = enabled;
      this.expanded = expanded;
      this.onChange = onChange;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      U.o_2 composer = (U.o_2) composerArg;
      ((Integer) changedArg).getClass();
      // Bit 0 is set before U.d_2.c0. The defaults value is passed through unchanged.
      int flags = U.d_2.c0(this.changed | 1);
      T6.c_2 onChange = this.onChange;
      int defaults = this.defaults;
      RecordingComponents.DirectorTextField(this.state, this.enabled, this.expanded, onChange, composer, flags, defaults);
      return E6.s_2.a;
   }
}
