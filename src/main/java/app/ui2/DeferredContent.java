/*
 * Re-invokes one of two composables with the captured key, value, duration and flags. Mode 0 calls
 * DialogContent.timedMessage with key and value cast to String; any other mode calls
 * CaptureScreenKt.captureTimer. Both branches set bit 1 of flags and pass the result through
 * updateChangedFlags before the call, and changedArg is not read.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DeferredContent implements Function2 {
    public final int mode;
    public final Object key;
    public final Object value;
    /**
     * Holds durationMillis unchanged; both targets receive it as their third argument.
     */
    public final long timeout;
    public final int flags;
    /**
     * Parameter order differs from field order: flags first, then mode, duration, key and value.
     */
    public DeferredContent(int flags, int mode, long durationMillis, Object key, Object value) {
        this.mode = mode;
        this.key = key;
        this.value = value;
        this.timeout = durationMillis;
        this.flags = flags;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // For example, flags 0 becomes 1 and flags 4 becomes 5 before updateChangedFlags.
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                String value = (String) this.value;
                long timeout = this.timeout;
                // Mode 0 requires both key and value to be Strings; anything else throws
                // ClassCastException here.
                app.ui3.DialogContent.timedMessage((String) key, value, timeout, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // Other modes require key to be a CaptureViewModel and value a Function0.
                Function0 value = (Function0) this.value;
                long timeout = this.timeout;
                app.firstrun.CaptureScreenKt.captureTimer((app.capture2.CaptureViewModel) key, value, timeout, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
