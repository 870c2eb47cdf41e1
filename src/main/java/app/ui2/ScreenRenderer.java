/*
 * Wraps DialogContent.LabeledButton as a Compose lambda, holding a label, two boolean switches, a
 * modifier spec and a Function0 captured at construction, and forwards them unchanged on each
 * call.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.modifier.ModifierSpec;
import app.ui3.DialogContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenRenderer implements Function2 {
  public final String label;
  public final boolean flag;
  public final ModifierSpec settings;
  public final boolean enabled;
  public final Function0 scope;


  public ScreenRenderer(String label, boolean flag, ModifierSpec settings, boolean enabled,
      Function0 scope, int changed) {
    this.label = label;
    this.flag = flag;
    this.settings = settings;
    this.enabled = enabled;
    this.scope = scope;
  }

  @Override
  public final Object invoke(Object obj1, Object obj2) {
    Composer composer = (Composer)obj1;
    ((Number)obj2).intValue();
    // The button receives the composer this lambda was invoked with and updateChangedFlags(1) as
    // its change flags.
    DialogContent.LabeledButton(
            this.label, this.flag, this.settings, this.enabled, this.scope, composer, RecomposeScopeImplKt.updateChangedFlags(1));
    return Unit.INSTANCE;
  }
}
