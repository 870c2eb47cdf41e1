/*
 * Small state actions on a SettingsStore, chosen by kind: turning the flash off, clearing the
 * error message, ending connecting, or flipping capture. Kinds 1 and 4 both clear the error, and
 * kind 2 and any unlisted kind both stop connecting.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleTask implements Function0 {
    public final int kind;
    public final SettingsStore owner;

    public ToggleTask(SettingsStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.setFlashOn(false);
                return Unit.INSTANCE;
            case 1:
                owner.getErrorMessage().setValue(null);
                return Unit.INSTANCE;
            case 2:
                owner.setConnecting(false);
                return Unit.INSTANCE;
            case 3:
                // Reads the flag and then writes its inverse, so two quick calls restore the
                // original value.
                boolean captureActive = owner.getCaptureActive();
                owner.setCaptureActive(!captureActive);
                return Unit.INSTANCE;
            case 4:
                owner.getErrorMessage().setValue(null);
                return Unit.INSTANCE;
            default:
                owner.setConnecting(false);
                return Unit.INSTANCE;
        }
    }
}
