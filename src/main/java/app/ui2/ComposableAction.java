/*
 * A composable body that forwards to one of three drawing functions, with the target chosen by the
 * constructor that built it: the Callback constructor sets kind 0, the SettingsStore constructor
 * kind 1 and the Integer constructor kind 2. Each call passes its stored arg, payload and flags on
 * with freshly updated changed flags, and returns Unit.
 */
package app.ui2;

import app.result.Unit;
import app.ui3.CaptureSections;
import app.ui3.FirstRunSteps;
import functions.Callback;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

public final class ComposableAction implements Function2 {
    // Selects which composable this instance calls.
    public final int kind;
    public final Object payload;
    public final int flags;
    public final int arg;

    public ComposableAction(int arg, int flags, Callback callback) {
        this.kind = 0;
        this.arg = arg;
        this.payload = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit;
        ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int flags = this.flags;
                // Sets bit 0 on the stored flags before updating them, so flags 4 becomes 5; the
                // other kinds pass 1 alone.
                int changedFlags = Updater.updateChangedFlags(flags | 1);
                CaptureSections.drawSection(this.arg, (Callback) this.payload, composer, changedFlags);
                unit = Unit.INSTANCE;
                break;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changedFlags = Updater.updateChangedFlags(1);
                AdbSettingsScreens.ScreenContent((SettingsStore) this.payload, this.arg, this.flags, composer, changedFlags);
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changedFlags = Updater.updateChangedFlags(1);
                FirstRunSteps.StepHeader(this.arg, (Integer) this.payload, composer, changedFlags, this.flags);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }

    /**
     * The last parameter is ignored; only the store, arg and flags are kept, with kind fixed at 1.
     */
    public ComposableAction(SettingsStore settingsStore, int arg, int flags, int unusedFlags) {
        this.kind = 1;
        this.payload = settingsStore;
        this.arg = arg;
        this.flags = flags;
    }

    /**
     * Here the third parameter is ignored and the fourth becomes flags, the opposite of the
     * SettingsStore constructor's order.
     */
    public ComposableAction(int arg, Integer num, int unusedFlags, int flags) {
        this.kind = 2;
        this.arg = arg;
        this.payload = num;
        this.flags = flags;
    }
}
