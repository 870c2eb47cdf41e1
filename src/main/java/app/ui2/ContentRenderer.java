package app.ui2;

import app.ui3.RecordingComponents;

public final class ContentRenderer implements T6.e_2 {
    public final boolean selected;
    public final T6.a_2 onClick;
    public final int changed;
    public final int index;
    public final q0.f_2 icon;

    public ContentRenderer(q0.f_2 icon, int index, boolean selected, T6.a_2 onClick, int changed) {
        this.icon = icon;
        this.index = index;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    /**
     * The second argument must be a non-null Integer or the cast throws. Its value is not used
     * otherwise.
     */
    @Override
    public final Object e(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // Bit 0 is always set before the flags are passed on, so 4 becomes 5.
        int i = this.changed | 1;
        RecordingComponents.iconOption(this.icon, this.index, this.selected, this.onClick, (U.o_2) obj, U.d_2.c0(i));
        return E6.s_2.a;
    }
}
