/*
 * Wraps GestureScreens.gesturePhonePage as a Compose lambda that forwards a kind, a callback, a
 * scope function and a scale, all captured at construction.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui3.GestureScreens;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PreviewScaler implements Function2 {
  public final int kind;
  public final Function1 source;
  public final Function0 scope;
  public final float scale;

  public PreviewScaler(int kind, Function1 source, Function0 scope,
      float scale, int changed) {
    this.kind = kind;
    this.source = source;
    this.scope = scope;
    this.scale = scale;
  }

  @Override
  public final Object invoke(Object obj1, Object obj2) {
    Composer composer = (Composer)obj1;
    ((Number)obj2).intValue();
    // Each invocation passes the same four final fields, followed by the composer it received and
    // updateChangedFlags(1).
    GestureScreens.INSTANCE.gesturePhonePage(
        this.kind, this.source, this.scope, this.scale, composer, RecomposeScopeImplKt.updateChangedFlags(1));
    return Unit.INSTANCE;
  }
}
