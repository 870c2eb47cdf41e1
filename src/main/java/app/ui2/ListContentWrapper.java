package app.ui2;

public final class ListContentWrapper implements T6.e_2 {
    public final int mode;
    public final Object items;
    /**
     * The first argument is not stored. Only mode and items are kept.
     */
    public ListContentWrapper(int unused, int mode, java.util.List items) {
        this.mode = mode;
        this.items = items;
    }
    @Override
    public final Object e(Object composerArg, Object changedArg) {
        int mode = this.mode;
        U.o_2 composer = (U.o_2) composerArg;
        // Both branches are identical, and changed is always built from 1.
        switch (mode) {
            case 0: {
                int changed = U.d_2.c0(1);
                app.ui2.TicketComposables.ticketList((java.util.List) items, composer, changed);
                return E6.s_2.a;
            }
            default: {
                int changed = U.d_2.c0(1);
                app.ui2.TicketComposables.ticketList((java.util.List) items, composer, changed);
                return E6.s_2.a;
            }
        }
    }
}
