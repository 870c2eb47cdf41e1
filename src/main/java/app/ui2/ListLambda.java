package app.ui2;

import java.util.List;

public final class ListLambda implements T6.e_2 {
    public final List items;
    public final int resId;
    public final T6.c_2 content;
    public final int flags;

    /**
     * The constructor order (resId, flags, content, items) differs from the call order (items,
     * resId, content). Match call sites by type, not by position.
     */
    public ListLambda(int resId, int flags, T6.c_2 content, List items) {
        this.items = items;
        this.resId = resId;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        AdbSettingsScreens.showResultsSummary(this.items, this.resId, this.content, composer, U.d_2.c0(this.flags | 1));
        return E6.s_2.a;
    }
}
