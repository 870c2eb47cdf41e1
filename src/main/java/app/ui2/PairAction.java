package app.ui2;

import E6.s_2;
import T6.c_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import app.director.DirectorController;
import app.ui3.CaptureHudKt;
import app.ui3.RecordingComponents;
import app.ui3.SwitchRow;
import c0.a_2;

public final class PairAction implements e_2 {
    public final Object target;
    public final int variant;
    public final boolean flag;

    public PairAction(DirectorController directorController, boolean z, int i) {
        this.variant = 0;
        this.target = directorController;
        this.flag = z;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.variant;
        // The second argument must be a non-null Integer, or the unboxing throws before any branch
        // runs.
        o_2 composer = (o_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                int c0 = d_2.c0(1);
                RecordingComponents.PermissionStatus((DirectorController) this.target, this.flag, composer, c0);
                return s_2.a;
            case 1:
                int c02 = d_2.c0(1);
                SwitchRow.ToggleRowContent(this.flag, (c_2) this.target, composer, c02);
                return s_2.a;
            default:
                // This branch passes 49 to d_2.c0 where the others pass 1.
                int c03 = d_2.c0(49);
                CaptureHudKt.HudCard(this.flag, (a_2) this.target, composer, c03);
                return s_2.a;
        }
    }

    /**
     * Here the last argument picks the variant. The target must fit the cast in the chosen branch,
     * or a ClassCastException follows.
     */
    public PairAction(boolean z, E6.c_2 function, int i, int i2) {
        this.variant = i2;
        this.flag = z;
        this.target = function;
    }
}
