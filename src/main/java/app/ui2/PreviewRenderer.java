/*
 * Wraps a call to GestureScreens.AnimatedGestureSheet as a Compose lambda, capturing five
 * arguments at construction and forwarding them each time the composer invokes it.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.ui.Modifier;
import app.ui3.GestureScreens;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PreviewRenderer implements Function2 {
  public final boolean visible;
  public final Function0 scope;
  public final Modifier settings;
  public final boolean flag;
  public final float scale;

  public PreviewRenderer(boolean visible, Function0 scope, Modifier settings, boolean flag, float scale, int changed) {
    this.visible = visible;
    this.scope = scope;
    this.settings = settings;
    this.flag = flag;
    this.scale = scale;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Composer composer = (Composer) obj;
    ((Number) obj2).intValue();
    // The fields are final, so every invocation passes the same five captured values, followed by
    // the composer and updateChangedFlags(1).
    GestureScreens.INSTANCE.AnimatedGestureSheet(
            this.visible, this.scope, this.settings, this.flag, this.scale, composer,
            RecomposeScopeImplKt.updateChangedFlags(1));
    return Unit.INSTANCE;
  }
}
