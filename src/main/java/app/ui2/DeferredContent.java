package app.ui2;

public final class DeferredContent implements T6.e_2 {
    public final int mode;
    public final Object key;
    public final Object value;
    public final long timeout;
    public final int flags;
    /**
     * The arguments arrive as flags, mode, duration, key, value, an order unlike the fields.
     * timeout holds durationMillis unchanged.
     */
    public DeferredContent(int flags, int mode, long durationMillis, Object key, Object value) {
        this.mode = mode;
        this.key = key;
        this.value = value;
        this.timeout = durationMillis;
        this.flags = flags;
    }
    @Override
    public final Object e(Object composerArg, Object changedArg) {
        switch (mode) {
            case 0: {
                U.o_2 composer = (U.o_2) composerArg;
                // The lowest bit of flags is always set. For example, 6 becomes 7.
                int changed = U.d_2.c0(flags | 1);
                // Mode 0 requires key and value to be Strings.
                String value = (String) this.value;
                long timeout = this.timeout;
                app.ui3.DialogContent.timedMessage((String) key, value, timeout, composer, changed);
                return E6.s_2.a;
            }
            default: {
                U.o_2 composer = (U.o_2) composerArg;
                int changed = U.d_2.c0(flags | 1);
                // Other modes require key to be a CaptureViewModel and value a T6.a_2.
                T6.a_2 value = (T6.a_2) this.value;
                long timeout = this.timeout;
                app.firstrun.CaptureScreenKt.captureTimer((app.capture2.CaptureViewModel) key, value, timeout, composer, changed);
                return E6.s_2.a;
            }
        }
    }
}
