/*
 * Wraps four different settings composables behind one Function2. Each constructor stores a label,
 * a boolean, two Object slots and flags. Invoke casts the slots back to the types that constructor
 * accepted and calls GestureScreens.gestureOptionRow, AdbSettingsScreens.externalDisplaySection,
 * AdbSettingsScreens.LabeledSwitch or DialogContent.OptionItem, passing the Composer along in each
 * branch.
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

import app.capture3.SignalState;
import app.ui3.GestureScreens;
import app.ui3.DialogContent;

/**
 * Each constructor fixes kind and the runtime types of value and extra, so the casts in e() always
 * match. Kind 0 holds ImageVector and String, 1 holds SignalState and Function1, 2 holds Modifier and
 * Function1, and 3 holds Function0 and Modifier.
 */
public final class SettingsLambda implements Function2 {
    public final int kind;
    public final String label;
    public final boolean flag;
    public final Object value;
    public final Object extra;
    /**
     * For kinds 0 to 2 these are ORed with 1 and passed through updateChangedFlags; kind 3 passes
     * them untouched as the final argument instead.
     */
    public final int flags;

    /**
     * The only six-parameter constructor; flags is its last parameter, after changed.
     */
    public SettingsLambda(String label, boolean flag, Function0 value, Modifier extra, int changed, int flags) {
        this.kind = 3;
        this.label = label;
        this.flag = flag;
        this.value = value;
        this.extra = extra;
        this.flags = flags;
    }

    public SettingsLambda(String label, boolean flag, Modifier value, Function1 extra, int flags) {
        this.kind = 2;
        this.label = label;
        this.flag = flag;
        this.value = value;
        this.extra = extra;
        this.flags = flags;
    }

    /**
     * Unlike the other constructors, this one takes the value before the label.
     */
    public SettingsLambda(ImageVector value, String label, String extra, boolean flag, int flags) {
        this.kind = 0;
        this.value = value;
        this.label = label;
        this.extra = extra;
        this.flag = flag;
        this.flags = flags;
    }

    public SettingsLambda(boolean flag, SignalState value, String label, Function1 extra, int flags) {
        this.kind = 1;
        this.flag = flag;
        this.value = value;
        this.label = label;
        this.extra = extra;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                GestureScreens.gestureOptionRow((ImageVector) this.value, this.label, (String) this.extra, this.flag, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                // externalDisplaySection receives flag first, then the SignalState, the label and
                // the Function1, following kind 1's constructor order.
                AdbSettingsScreens.externalDisplaySection(this.flag, (SignalState) this.value, this.label, (Function1) this.extra, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                // LabeledSwitch takes the label before flag, with the Modifier taken from value
                // and the Function1 from extra.
                AdbSettingsScreens.LabeledSwitch(this.label, this.flag, (Modifier) this.value, (Function1) this.extra, composer3, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) obj;
                ((Number) obj2).intValue();
                // Kind 3 passes updateChangedFlags(1) and, separately, the raw flags as the last
                // argument, so flags 6 arrives as 6 and not 7.
                DialogContent.OptionItem(this.label, this.flag, (Function0) this.value, (Modifier) this.extra, composer4, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
                return Unit.INSTANCE;
        }
    }
}
