package app.ui2;

import app.ui3.EnhancementScreensKt;

public final class ContentComposable implements T6.e_2 {
    public final int VE;
    public final Integer callback;
    public final boolean listener;
    public final T6.a_2 selectedGifUri;

    /**
     * The fourth argument is not stored. The callback field holds the Integer argument, and
     * selectedGifUri holds the callback.
     */
    public ContentComposable(Integer num, T6.a_2 callback, boolean z, int i, int i2) {
        this.VE = i2;
        this.callback = num;
        this.selectedGifUri = callback;
        this.listener = z;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.VE;
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // Both branches render EnhancementPanel with the companion modifier and the same
        // arguments, so VE does not change the output.
        switch (i) {
            case 0:
                int iUpdateChangedFlags = U.d_2.c0(1);
                g0.l modifierCompanion = g0.l.a;
                EnhancementScreensKt.EnhancementPanel(modifierCompanion, this.callback, this.selectedGifUri, this.listener, composer, iUpdateChangedFlags);
                return E6.s_2.a;
            default:
                int iUpdateChangedFlags2 = U.d_2.c0(1);
                g0.l modifierCompanion2 = g0.l.a;
                EnhancementScreensKt.EnhancementPanel(modifierCompanion2, this.callback, this.selectedGifUri, this.listener, composer, iUpdateChangedFlags2);
                return E6.s_2.a;
        }
    }
}
