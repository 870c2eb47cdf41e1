/*
 * Captures the arguments of one RecordingComponents.DirectorTextField call so that invoke can
 * replay it against the Composer it receives and then return Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.director.DirectorText;
import app.ui3.RecordingComponents;

public final class OptionsPanel implements Function2 {
   public final DirectorText state;
   public final boolean enabled;
   public final boolean expanded;
   public final Function1 onChange;
   public final int changed;
   /**
    * Passed through untouched as the last argument, unlike changed, which is rewritten on each
    * invoke.
    */
   public final int defaults;

   public OptionsPanel(DirectorText state, boolean enabled, boolean expanded, Function1 onChange, int changed, int defaults) {
      this.state = state;
      this.enabled = enabled;
      this.expanded = expanded;
      this.onChange = onChange;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer) composerArg;
      ((Integer) changedArg).getClass();
      // Bit 1 is ORed into the stored flags before updateChangedFlags; a stored changed of 6
      // becomes updateChangedFlags(7).
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      Function1 onChange = this.onChange;
      int defaults = this.defaults;
      RecordingComponents.DirectorTextField(this.state, this.enabled, this.expanded, onChange, composer, flags, defaults);
      return Unit.INSTANCE;
   }
}
