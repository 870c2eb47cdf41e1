package app.ui2;

import E6.s_2;
import T6.e_2;
import U.d_2;
import U.o_2;

public final class ParamAction implements e_2 {
    public final String label;
    public final String value;
    public final long color;
    public final g0.o_2 modifier;
    public final int changed;

    public ParamAction(String str, String str2, long j, g0.o_2 modifier, int i) {
        this.label = str;
        this.value = str2;
        this.color = j;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // Sets the low bit on the stored changed value. A null second argument has already thrown
        // from getClass before StatRow is reached.
        int c0 = d_2.c0(this.changed | 1);
        long j = this.color;
        g0.o_2 modifier = this.modifier;
        HighlightUi.StatRow(this.label, this.value, j, modifier, (o_2) obj, c0);
        return s_2.a;
    }
}
