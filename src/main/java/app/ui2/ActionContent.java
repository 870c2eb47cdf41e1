/*
 * Packs the arguments for one of two composable calls into one object that a two-argument slot can
 * invoke with a Composer and an int. The kind field, fixed by which constructor ran, selects the
 * call. The other fields are untyped holders whose meaning depends on kind, and invoke casts them
 * back to the types that constructor received.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import app.result.Tuples;
import app.ui3.StudioPanels;
import modifier.ModifierCompanion;
import app.entitlement2.CommercialAccess;
import functions.Callback;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

// Composable slot wrapper for RecordingContent (kind 0) or adbConnectionSection (kind 1).
public final class ActionContent implements Function2 {
  public final int kind;
  public final Object target;
  public final Object payload;
  public final boolean flag;
  public final Object detail;
  public final Callback onAction;
  public final int flagBits;

  /**
   * Kind 0 constructor: changed is kept in flagBits and travels through invoke as the final
   * argument of RecordingContent.
   */
  public ActionContent(
      CaptureViewModel viewModel,
      ModifierCompanion modifier,
      boolean enabled,
      VolumeControlState state,
      Callback onAction,
      int mask,
      int changed) {
    kind = 0;
    this.target = viewModel;
    this.payload = modifier;
    this.flag = enabled;
    this.detail = state;
    this.onAction = onAction;
    flagBits = changed;
  }

  public ActionContent(
      ConnectionType connectionState,
      CommercialAccess settings,
      Callback onUpdate,
      Callback onAction,
      boolean flag,
      int mask) {
    // The two callbacks are stored crosswise, onUpdate into onAction and onAction into detail, so
    // invoke hands them to adbConnectionSection in the order this constructor received them.
    kind = 1;
    target = connectionState;
    payload = settings;
    this.onAction = onUpdate;
    detail = onAction;
    this.flag = flag;
    flagBits = mask;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    switch (kind) {
      case 0:
        Composer $composer = (Composer) p1;
        ((Number) p2).intValue();
        int changed = Updater.changedFlags(1);
        StudioPanels.RecordingContent(
            (CaptureViewModel) target,
            (ModifierCompanion) payload,
            flag,
            (VolumeControlState) detail,
            onAction,
            $composer,
            changed,
            flagBits);
        return Tuples.Unit.INSTANCE;
      default:
        Composer $composer2 = (Composer) p1;
        ((Number) p2).intValue();
        int changed2 = Updater.changedFlags(flagBits | 1);
        AdbSettingsScreens.adbConnectionSection(
            (ConnectionType) target,
            (CommercialAccess) payload,
            onAction,
            (Callback) detail,
            flag,
            $composer2,
            changed2);
        return Tuples.Unit.INSTANCE;
    }
  }
}
