package app.ui2;

import app.ui3.InstallFormScreens;

/**
 * Renders one ItemCard from fixed values captured at construction.
 */
public final class CallbackBindingTask implements T6.e_2 {
    public final String name;
    public final String value;
    public final T6.c_2 callback;
    public final boolean flag;
    public final String label;
    public final long delay;
    public final T6.a_2 onSuccess;
    public final T6.a_2 onFailure;

    /**
     * The flags argument is not stored.
     */
    public CallbackBindingTask(String name, String value, T6.c_2 callback, boolean flag, String label, long delay, T6.a_2 onSuccess, T6.a_2 onFailure, int flags) {
        this.name = name;
        this.value = value;
        this.callback = callback;
        this.flag = flag;
        this.label = label;
        this.delay = delay;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final Object e(Object composerArg, Object changedArg) {
        U.o_2 composer = (U.o_2) composerArg;
        ((Integer) changedArg).getClass();
        // Uses a constant rather than changedArg, so every call passes the same value.
        int changed = U.d_2.c0(385);
        InstallFormScreens.ItemCard(this.name, this.value, this.callback, this.flag, this.label, this.delay, this.onSuccess, this.onFailure, composer, changed);
        return E6.s_2.a;
    }
}
