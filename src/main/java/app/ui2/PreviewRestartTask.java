/*
 * Stores two arguments, an int and a kind code, so that a single Function2 class can rerun any of
 * seven composable calls. The Object constructor takes kind last, after flags, while the
 * String/ActionType constructor fixes kind 1. invoke casts first and second to the callee's
 * parameter types for that kind. It then passes the Composer along with flags derived from the
 * stored int.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import android.content.SharedPreferences;
import app.capture2.CaptureViewModel;
import app.entitlement2.AdbControlType;
import app.pairing.ActionType;
import app.pairing.LinkReadiness;
import app.ui3.DeviceInfoPanel;
import app.ui3.AccessScreens;
import app.ui3.CaptureHudKt;
import app.ui3.DialogContent;
import app.ui3.EnhancementScreensKt;
import app.ui3.SettingsScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * 種類 (kind) ごとに異なる Compose 関数を呼び出すラムダ。
 */
public final class PreviewRestartTask implements Function2 {
    public final int kind;
    /**
     * For kind 1 this value is passed to showSetting as an ordinary argument, and the changed
     * flags are always computed from 1. For every other kind it becomes the changed flags after
     * bit 0 is ORed in.
     */
    public final int flags;
    public final Object first;
    public final Object second;

    public PreviewRestartTask(int flags, String first, ActionType second, int unused) {
        this.kind = 1;
        this.flags = flags;
        this.first = first;
        this.second = second;
    }

    /**
     * The parameter order is first, second, flags, kind. For example, new PreviewRestartTask(a, b,
     * 4, 2) stores kind 2 and flags 4, and invoke then calls showTierForProduct with
     * updateChangedFlags(5).
     */
    public PreviewRestartTask(Object first, Object second, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        Composer composer = (Composer) o;
        // Cast once here. Each branch then calls getClass or intValue on it, and both throw
        // NullPointerException if the caller passed null.
        Integer changed = (Integer) o1;
        switch (kind) {
            case 0:
                {
                    changed.getClass();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    DeviceInfoPanel.showInfoRow((String) first, (String) second, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    changed.getClass();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                    ActionType action = (ActionType) second;
                    SettingsScreens.showSetting(flags, (String) first, action, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    changed.getClass();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    AdbControlType control = (AdbControlType) second;
                    AccessScreens.showTierForProduct((CaptureViewModel) first, control, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    changed.intValue();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    AdbSettingsScreens.PairingSection((LinkReadiness) first, (SharedPreferences) second, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    changed.getClass();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    DialogContent.ClickableLabel((String) first, (Function0) second, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    changed.intValue();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    CaptureHudKt.CaptureControls((StatusState) first, (ActionCallbacks) second, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            // Kind 6, and any kind above 6 or below 0, ends here. first must be an Integer and
            // second a Function0 for LoadingBar.
            default:
                {
                    changed.intValue();
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    EnhancementScreensKt.LoadingBar((Integer) first, (Function0) second, composer, changedFlags);
                    return Unit.INSTANCE;
                }
        }
    }
}
