/*
 * Replays AnalysisSettings.AnalysisOverlay for Compose. When invoked with a Composer and a changed
 * int, it forwards the two ints, three flags and two actions captured at construction. Both switch
 * branches make the same call, so the value of the variant does not change what is rendered.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui3.AnalysisSettings;

public final class DelegatingAction implements Function2 {
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int firstValue;
    public final int secondValue;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final int changed;
    public final int variant;

    /**
     * The last constructor argument becomes the variant, and the one before it becomes the changed
     * value.
     */
    public DelegatingAction(int i, int i2, boolean z, boolean z2, boolean z3, Function0 action, Function0 action2, int i3, int i4) {
        this.variant = i4;
        this.firstValue = i;
        this.secondValue = i2;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.thirdFlag = z3;
        this.firstAction = action;
        this.secondAction = action2;
        this.changed = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int i2 = this.secondValue;
        // The low bit is always set on the stored changed value before updateChangedFlags.
        int c0 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int i3 = this.firstValue;
        // The local names are crossed, but the call below still passes firstAction before
        // secondAction, in constructor order.
        Function0 action = this.secondAction;
        Function0 action2 = this.firstAction;
        switch (i) {
            case 0:
                AnalysisSettings.AnalysisOverlay(i3, i2, this.firstFlag, this.secondFlag, this.thirdFlag, action2, action, composer, c0);
                return Unit.INSTANCE;
            default:
                AnalysisSettings.AnalysisOverlay(i3, i2, this.firstFlag, this.secondFlag, this.thirdFlag, action2, action, composer, c0);
                return Unit.INSTANCE;
        }
    }
}
