package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.Composer;
import app.pairing.CaptureStatus;
import app.pairing.LinkReadiness;
import app.ui3.DialogContent;
import app.ui3.EnhancementScreensKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Fields are shared across kinds, so their runtime types depend on kind. Kind 0 needs a
 * CaptureStatus and a LinkReadiness, kind 1 needs a String and a Function0, and other kinds need a
 * String and a Function1. A mismatch throws ClassCastException in invoke.
 */
public final class ScreenLambda4 implements Function2 {
    public final int $$changed;
    // Holds the link state for kind 0 and the callback otherwise.
    public final Object $callback;
    public final boolean $checked;
    public final Object $settingKey;
    public final boolean $symbolBalanceLimitEnabled;
    // Selects which composable this instance renders.
    public final int kind;

    /**
     * The int before $$changed is ignored. Passing 0 as the last argument would make invoke cast a
     * String to CaptureStatus, so kind 0 instances must come from the other constructor.
     */
    public ScreenLambda4(String str, boolean z, boolean z2, Function function, int i, int i2, int i3) {
        this.kind = i3;
        this.$settingKey = str;
        this.$checked = z;
        this.$symbolBalanceLimitEnabled = z2;
        this.$callback = function;
        this.$$changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Only kind 0 combines $$changed with 1 before c0. Kind 1 passes 1 to c0, other
                // kinds pass 3073, and both hand $$changed over as a separate last argument.
                int iC0 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ResetHelper.CaptureStatusContent((CaptureStatus) this.$settingKey, this.$checked, this.$symbolBalanceLimitEnabled, (LinkReadiness) this.$callback, composer, iC0);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int iC02 = RecomposeScopeImplKt.updateChangedFlags(1);
                DialogContent.ToggleRow((String) this.$settingKey, this.$checked, this.$symbolBalanceLimitEnabled, (Function0) this.$callback, composer2, iC02, this.$$changed);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                int iC03 = RecomposeScopeImplKt.updateChangedFlags(3073);
                EnhancementScreensKt.ToggleRow((String) this.$settingKey, this.$checked, this.$symbolBalanceLimitEnabled, (Function1) this.$callback, composer3, iC03, this.$$changed);
                return Unit.INSTANCE;
        }
    }

    public ScreenLambda4(CaptureStatus captureStatus, boolean z, boolean z2, LinkReadiness linkReadiness, int i) {
        this.kind = 0;
        this.$settingKey = captureStatus;
        this.$checked = z;
        this.$symbolBalanceLimitEnabled = z2;
        this.$callback = linkReadiness;
        this.$$changed = i;
    }
}
