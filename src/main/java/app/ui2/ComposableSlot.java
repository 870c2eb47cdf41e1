/*
 * A composable body with two variants chosen by constructor. Kind 0 passes the callback to
 * CaptureSections.drawSectionFrame, using arg merged with bit 0 as changed flags. Kind 1 passes
 * arg and the callback to CaptureHudKt.PinStateButton, with changed flags built from 1 alone.
 */
package app.ui2;

import app.result.Unit;
import app.ui3.CaptureHudKt;
import app.ui3.CaptureSections;
import functions.Callback;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

public final class ComposableSlot implements Function2 {
    // Selects which composable this instance calls.
    public final int kind;
    public final Callback callback;
    public final int arg;

    public ComposableSlot(Callback callback, int arg) {
        this.kind = 0;
        this.callback = callback;
        this.arg = arg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit;
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // In this variant arg serves as the caller's changed flags, so arg 6 becomes 7
                // before updating; in kind 1, arg is data for the button instead.
                int changedFlags = Updater.updateChangedFlags(this.arg | 1);
                CaptureSections.drawSectionFrame(this.callback, composer, changedFlags);
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int changedFlags = Updater.updateChangedFlags(1);
                CaptureHudKt.PinStateButton(this.arg, this.callback, composer, changedFlags);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }

    /**
     * The middle parameter is discarded and kind is fixed at 1.
     */
    public ComposableSlot(int arg, int unusedFlags, Callback callback) {
        this.kind = 1;
        this.arg = arg;
        this.callback = callback;
    }
}
