/*
 * Wraps one of two composable calls as a Compose lambda, chosen by the constructor that built it.
 * The five-holder constructor sets kind 0 and shows a custom dialog, and the permission
 * constructor sets kind 1 and renders a permission status view. The shared fields hold different
 * types per kind, and invoke casts them back according to kind.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.capture2.CaptureViewModel;
import app.capture3.PermissionState;
import app.compose.ComposableLambdaHolder;
import app.modifier.ModifierCompanion;
import app.ui3.CustomDialog;
import app.ui3.PermissionStatusViews;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SlotComposer implements Function2 {
  public final int kind;
  public final int index;
  public final Object style1;
  public final Object style2;
  public final Function0 scope;
  public final Function content;

  public final Object controller;


  public SlotComposer(
      int index, PermissionState permissionState, ModifierCompanion modifier,
      Function0 screen, Function0 main, CaptureViewModel controller, int changed) {
    // For kind 1, the style slots hold the permission state and modifier, scope and content hold
    // the two Function0 values, and controller holds the view model.
    this.kind = 1;

    this.index = index;
    this.style1 = permissionState;
    this.style2 = modifier;
    this.scope = screen;
    this.content = main;
    this.controller = controller;
  }

  public SlotComposer(Function0 screenName,
      ComposableLambdaHolder lambda1,
      ComposableLambdaHolder lambda2,
      ComposableLambdaHolder lambda3, ComposableLambdaHolder lambda4, int index) {
    // For kind 0, index receives the constructor's last argument, which invoke later ORs with 1
    // before passing it through updateChangedFlags.
    this.kind = 0;
    this.scope = screenName;
    this.style1 = lambda1;
    this.style2 = lambda2;
    this.content = lambda3;
    this.controller = lambda4;
    this.index = index;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    Composer composer = (Composer) obj;
    ((Number) obj2).intValue();
    switch (kind) {
      case 0:
        CustomDialog.showCustomDialog(this.scope, (ComposableLambdaHolder) this.style1, (ComposableLambdaHolder) this.style2, (ComposableLambdaHolder) this.content, (ComposableLambdaHolder) this.controller,
                composer, RecomposeScopeImplKt.updateChangedFlags(index | 1));
        break;
      // Any kind other than 0 lands here, and the permission call always uses the fixed flag value
      // 24577 rather than index.
      default:
        PermissionStatusViews.PermissionStatus(
            this.index,
            (PermissionState) this.style1,
            (ModifierCompanion) this.style2,
            this.scope,
            (Function0) this.content,
            (CaptureViewModel) this.controller,
            composer,
            RecomposeScopeImplKt.updateChangedFlags(24577));
        break;
    }
    return Unit.INSTANCE;
  }
}
