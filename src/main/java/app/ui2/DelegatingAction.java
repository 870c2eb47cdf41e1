package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import app.ui3.AnalysisSettings;

public final class DelegatingAction implements e_2 {
    public final a_2 firstAction;
    public final a_2 secondAction;
    public final int firstValue;
    public final int secondValue;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final int changed;
    public final int variant;

    public DelegatingAction(int i, int i2, boolean z, boolean z2, boolean z3, a_2 action, a_2 action2, int i3, int i4) {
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
    public final Object e(Object obj, Object obj2) {
        int i = this.variant;
        o_2 composer = (o_2) obj;
        ((Integer) obj2).getClass();
        int i2 = this.secondValue;
        // The low bit is always set on the stored changed value before d_2.c0.
        int c0 = d_2.c0(this.changed | 1);
        int i3 = this.firstValue;
        // Local names are swapped against the fields: firstAction is passed sixth and secondAction
        // seventh, matching constructor order.
        a_2 action = this.secondAction;
        a_2 action2 = this.firstAction;
        // Both branches make the same call, so the variant does not change behaviour.
        switch (i) {
            case 0:
                AnalysisSettings.AnalysisOverlay(i3, i2, this.firstFlag, this.secondFlag, this.thirdFlag, action2, action, composer, c0);
                return s_2.a;
            default:
                AnalysisSettings.AnalysisOverlay(i3, i2, this.firstFlag, this.secondFlag, this.thirdFlag, action2, action, composer, c0);
                return s_2.a;
        }
    }
}
