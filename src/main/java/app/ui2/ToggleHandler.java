/*
 * Receives a Boolean and writes it into a SettingsStore state chosen by trminateOnSuccess. A value
 * of 0 sets pauseFlag; any other value sets micPermissionState and updates the related menu,
 * status and grid fields.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToggleHandler implements Function1 {
    public final SettingsStore toggles;
    public final int trminateOnSuccess;

    public ToggleHandler(SettingsStore settingsStore, int i) {
        this.trminateOnSuccess = i;
        this.toggles = settingsStore;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Boolean; the default branch also unboxes it, so null fails there.
        Boolean value = (Boolean) obj;
        switch (this.trminateOnSuccess) {
            case 0:
                this.toggles.pauseFlag$delegate.setValue(value);
                break;
            default:
                boolean zBooleanValue = value.booleanValue();
                SettingsStore settingsStore = this.toggles;
                settingsStore.micPermissionState$delegate.setValue(value);
                // True hides the menu and grid and clears the status text. False only shows the
                // menu again and leaves the grid and status text as they were.
                if (zBooleanValue) {
                    settingsStore.setMenuVisible(false);
                    settingsStore.setStatusText("");
                    settingsStore.setGridVisible(false);
                } else {
                    settingsStore.setMenuVisible(true);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
