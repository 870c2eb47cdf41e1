package app.ui2;

/**
 * The mode comes from the constructor used, not from an argument. Every field is typed loosely, so
 * e casts each one back to match that mode.
 */
public final class ScreenContentWrapper implements T6.e_2 {
    public final int mode;
    public final Object first;
    public final T6.a_2 content;
    public final Object state;
    public final E6.c_2 block;
    public final int count;
    public final int flags;
    /**
     * This constructor always sets mode 1, which routes e to firstRunScreen.
     */
    public ScreenContentWrapper(app.capture2.CaptureViewModel first, T6.a_2 content, app.firstrun.OnboardingFlow state, T6.a_2 block, int count, int flags) {
        this.mode = 1;
        this.first = first;
        this.content = content;
        this.state = state;
        this.block = block;
        this.count = count;
        this.flags = flags;
    }
    /**
     * This constructor always sets mode 0, which routes e to CustomDialog.dialog.
     */
    public ScreenContentWrapper(T6.a_2 content, c0.a_2 first, c0.a_2 state, c0.a_2 block, int count, int flags) {
        this.mode = 0;
        this.content = content;
        this.first = first;
        this.state = state;
        this.block = block;
        this.count = count;
        this.flags = flags;
    }
    @Override
    public final Object e(Object composerArg, Object changedArg) {
        switch (mode) {
            case 0: {
                U.o_2 composer = (U.o_2) composerArg;
                // The lowest bit of count is always set before the call. For example, 4 becomes 5,
                // and 5 stays 5.
                int changed = U.d_2.c0(count | 1);
                app.ui3.CustomDialog.dialog(content, (c0.a_2) first, (c0.a_2) state, (c0.a_2) block, composer, changed, flags);
                return E6.s_2.a;
            }
            default: {
                U.o_2 composer = (U.o_2) composerArg;
                int changed = U.d_2.c0(count | 1);
                // block was stored as E6.c_2, and this cast requires the value passed in as
                // T6.a_2.
                app.ui3.FirstRunScreens.firstRunScreen((app.capture2.CaptureViewModel) first, content, (app.firstrun.OnboardingFlow) state, (T6.a_2) block, composer, changed, flags);
                return E6.s_2.a;
            }
        }
    }
}
