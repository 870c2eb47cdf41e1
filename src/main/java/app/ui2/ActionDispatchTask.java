/*
 * Holds the arguments of one composable call and, when invoked with a Composer, calls that
 * composable again with them. The kind field picks which of five composables runs and how target,
 * enabled and argument are cast. Each call returns Unit. The incoming changed value is only
 * checked to be a non-null Integer and has no other effect.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.capture.CaptureMode;
import app.capture2.CaptureViewModel;
import app.ui3.DeviceInfoPanel;
import app.ui3.LabelViews;
import app.ui3.StudioPanels;

public final class ActionDispatchTask implements Function2 {

    public final int kind;
    public final Object target;
    public final boolean enabled;
    public final Object argument;

    /**
     * The caller must pair kind with matching types. For example, kind 3 needs a String target and
     * a Modifier argument, or invoke fails with ClassCastException.
     */
    public ActionDispatchTask(Object target, boolean enabled, Object argument, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
        this.argument = argument;
    }

    /**
     * Fixes kind at 1, so invoke routes to DeviceInfoPanel.showDeviceInfo with the Modifier stored
     * as argument.
     */
    public ActionDispatchTask(CaptureViewModel viewModel, Modifier modifier, boolean enabled, int flags) {
        kind = 1;
        target = viewModel;
        argument = modifier;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        switch (kind) {
            case 0:
                // Kinds 0 and 1 pass 385 to updateChangedFlags and every other kind passes 1,
                // whatever changedArg held.
                changed = RecomposeScopeImplKt.updateChangedFlags(385);
                StudioPanels.MoreMenuContent((CaptureViewModel) this.target, this.enabled, (Function0) this.argument, composer, changed);
                return Unit.INSTANCE;
            case 1:
                changed = RecomposeScopeImplKt.updateChangedFlags(385);
                DeviceInfoPanel.showDeviceInfo((CaptureViewModel) this.target, (Modifier) this.argument, this.enabled, composer, changed);
                return Unit.INSTANCE;
            case 2:
                changed = RecomposeScopeImplKt.updateChangedFlags(1);
                HighlightUi.ModeSelector((CaptureMode) this.target, this.enabled, (Function1) this.argument, composer, changed);
                return Unit.INSTANCE;
            case 3:
                changed = RecomposeScopeImplKt.updateChangedFlags(1);
                LabelViews.LabelText((String) this.target, this.enabled, (Modifier) this.argument, composer, changed);
                return Unit.INSTANCE;
            // Any kind other than 0 to 3, including negative values, lands here and shows
            // TransferBanner with target cast to ShareMode.
            default:
                changed = RecomposeScopeImplKt.updateChangedFlags(1);
                AdbSettingsScreens.TransferBanner((ShareMode) this.target, this.enabled, (Function1) this.argument, composer, changed);
                return Unit.INSTANCE;
        }
    }
}
