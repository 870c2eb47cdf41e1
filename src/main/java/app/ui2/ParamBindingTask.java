/*
 * Stores the arguments of one composable call out of eight possible targets and, when invoked with
 * a Composer, repeats that call. kind chooses the composable and how first and second are cast.
 * The three constructors differ only in parameter order and all fill the same five fields. The
 * changed value sent on comes from the stored count, not from the incoming argument.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.brariria.capturestudio.capture.ImageAdjustment;

import app.capture2.CaptureViewModel;
import app.pairing.ReceiveState;
import app.ui3.GestureScreens;
import app.ui3.ModeSwitchTabsKt;

public final class ParamBindingTask implements Function2 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;
    /**
     * Holds the caller's changed flags. invoke ORs in 1 before calling updateChangedFlags, so a
     * count of 6 is sent as 7 and a count of 7 stays 7.
     */
    public final int count;

    /**
     * Takes first, second, then flag. The two constructors below take the same values in different
     * positions.
     */
    public ParamBindingTask(Object first, Object second, boolean flag, int count, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.count = count;
    }

    public ParamBindingTask(Object first, boolean flag, Object second, int count, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.count = count;
    }

    public ParamBindingTask(boolean flag, Object first, Object second, int count, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        Integer changedValue = (Integer) changedArg;
        // kind must match the stored types. For example, kind 2 needs a Function1 in first and a
        // Float in second, or the casts below throw ClassCastException.
        switch (kind) {
            case 0:
                // Unboxing here, or getClass in the other branches, throws if changedArg is null.
                // The result is discarded either way.
                changedValue.intValue();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                FilterPanelKt.FilterPresetRow((ImageAdjustment) this.first, (CaptureViewModel) this.second, this.flag, composer, changed);
                return Unit.INSTANCE;
            case 1:
                changedValue.getClass();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                FilterPanelKt.LutPreviewImage((String) this.first, this.flag, (String) this.second, composer, changed);
                return Unit.INSTANCE;
            case 2:
                changedValue.getClass();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                ModeSwitchTabsKt.ModeSwitch(this.flag, (Function1) this.first, (Float) this.second, composer, changed);
                return Unit.INSTANCE;
            case 3:
                changedValue.getClass();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                GestureScreens.GestureCard((ImageVector) this.first, (String) this.second, this.flag, composer, changed);
                return Unit.INSTANCE;
            case 4:
                changedValue.getClass();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                HighlightUi.ToggleRow((String) this.first, this.flag, (Function0) this.second, composer, changed);
                return Unit.INSTANCE;
            case 5:
                changedValue.intValue();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                AdbSettingsScreens.ConnectionTypeList((ConnectionType) this.first, this.flag, (Function1) this.second, composer, changed);
                return Unit.INSTANCE;
            case 6:
                changedValue.intValue();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                AdbSettingsScreens.layoutLabelledItem(this.flag, (ReceiveState) this.first, (PrefsState) this.second, composer, changed);
                return Unit.INSTANCE;
            // Kind 7 and any value outside 0 to 6, negatives included, reach this branch and
            // render EnableSwitch with first cast to Modifier.
            default:
                changedValue.getClass();
                changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                AdbSettingsScreens.EnableSwitch(this.flag, (Modifier) this.first, (Function1) this.second, composer, changed);
                return Unit.INSTANCE;
        }
    }
}
