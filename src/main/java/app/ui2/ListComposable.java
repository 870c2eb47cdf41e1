package app.ui2;

import app.ui3.PreviewOverlays;
import java.util.List;

public final class ListComposable implements T6.e_2 {
    public final List index;
    public final T6.c_2 mode;
    public final int tickIconRes;
    public final int valueRes;

    /**
     * The fourth argument is not stored; tickIconRes selects the composable.
     */
    public ListComposable(List list, int i, T6.c_2 consumer, int i2, int i3) {
        this.tickIconRes = i3;
        this.index = list;
        this.valueRes = i;
        this.mode = consumer;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.tickIconRes;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // Mode 0 shows the number dialog. Any other mode renders a SelectableRow with the same
        // list, value and consumer.
        switch (i) {
            case 0:
                int iUpdateChangedFlags = U.d_2.c0(1);
                PreviewOverlays.showNumberDialog(this.index, this.valueRes, this.mode, composer, iUpdateChangedFlags);
                return E6.s_2.a;
            default:
                int iUpdateChangedFlags2 = U.d_2.c0(1);
                PresetScreens.SelectableRow(this.index, this.valueRes, this.mode, composer, iUpdateChangedFlags2);
                return E6.s_2.a;
        }
    }
}
