package app.ui2;

import app.capture.CaptureMode;
import app.capture2.CaptureViewModel;
import app.ui3.DeviceInfoPanel;
import app.ui3.LabelViews;
import app.ui3.StudioPanels;

/**
 * Renders one of five screens chosen by kind; kinds above 3 all reach TransferBanner.
 */
public final class ActionDispatchTask implements T6.e_2 {

    public final int kind;
    public final Object target;
    public final boolean enabled;
    public final Object argument;

    /**
     * target and argument must match the types cast in the chosen case, or e throws
     * ClassCastException.
     */
    public ActionDispatchTask(Object target, boolean enabled, Object argument, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
        this.argument = argument;
    }

    /**
     * Always builds kind 1, the device info panel; flags is ignored.
     */
    public ActionDispatchTask(CaptureViewModel viewModel, g0.o_2 modifier, boolean enabled, int flags) {
        kind = 1;
        target = viewModel;
        argument = modifier;
        this.enabled = enabled;
    }

    @Override
    public final Object e(Object composerArg, Object changedArg) {
        int changed;
        int kind = this.kind;
        U.o_2 composer = (U.o_2) composerArg;
        ((Integer) changedArg).getClass();
        switch (kind) {
            case 0:
                changed = U.d_2.c0(385);
                StudioPanels.MoreMenuContent((CaptureViewModel) this.target, this.enabled, (T6.a_2) this.argument, composer, changed);
                return E6.s_2.a;
            case 1:
                changed = U.d_2.c0(385);
                DeviceInfoPanel.showDeviceInfo((CaptureViewModel) this.target, (g0.o_2) this.argument, this.enabled, composer, changed);
                return E6.s_2.a;
            case 2:
                changed = U.d_2.c0(1);
                HighlightUi.ModeSelector((CaptureMode) this.target, this.enabled, (T6.c_2) this.argument, composer, changed);
                return E6.s_2.a;
            case 3:
                changed = U.d_2.c0(1);
                LabelViews.LabelText((String) this.target, this.enabled, (g0.o_2) this.argument, composer, changed);
                return E6.s_2.a;
            default:
                changed = U.d_2.c0(1);
                AdbSettingsScreens.TransferBanner((ShareMode) this.target, this.enabled, (T6.c_2) this.argument, composer, changed);
                return E6.s_2.a;
        }
    }
}
