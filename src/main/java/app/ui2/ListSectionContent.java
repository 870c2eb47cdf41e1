package app.ui2;

import E6.s_2;
import T6.c_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import java.util.List;

public final class ListSectionContent implements e_2 {
    public final c_2 onSelect;
    public final List items;
    public final int kind;

    public ListSectionContent(int unused, int kind, c_2 onSelect, List items) {
        this.kind = kind;
        this.items = items;
        this.onSelect = onSelect;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The second argument must be a Number or the cast throws, and its value is ignored.
        // showReceiverList gets d_2.c0(1) whatever kind holds.
        int currentKind = kind;
        o_2 composer = (o_2) obj;
        ((Number) obj2).intValue();
        switch (currentKind) {
            case 0:
                int updated = d_2.c0(1);
                AdbSettingsScreens.showReceiverList(items, onSelect, composer, updated);
                return s_2.a;
            default:
                int updated2 = d_2.c0(1);
                AdbSettingsScreens.showReceiverList(items, onSelect, composer, updated2);
                return s_2.a;
        }
    }
}
