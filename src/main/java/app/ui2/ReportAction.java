/*
 * A callback that unpacks an update event into five fields and forwards them to the stored action.
 * Kind 0 expects an UpdateAvailable and any other kind a ForceUpdate. Both pass version, notes,
 * url, size and checksum, in that order.
 */
package app.ui2;

import app.result.Unit;
import app.capture3.CameraEvent;
import app.capture3.ForceUpdate;
import app.capture3.UpdateAvailable;
import functions.ActionWithContext;
import functions.Callback;

public final class ReportAction implements Callback {
    // Selects which event type is unpacked.
    public final int kind;
    public final ActionWithContext action;
    public final CameraEvent event;

    public ReportAction(ActionWithContext actionWithContext, CameraEvent cameraEvent, int kind) {
        this.kind = kind;
        this.action = actionWithContext;
        this.event = cameraEvent;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if kind 0 is paired with an event that is not
                // an UpdateAvailable, so whoever constructs this must match kind to the event
                // type.
                UpdateAvailable updateAvailable = (UpdateAvailable) this.event;
                this.action.invoke(updateAvailable.version, updateAvailable.notes, updateAvailable.url, updateAvailable.size, updateAvailable.checksum);
                break;
            default:
                ForceUpdate forceUpdate = (ForceUpdate) this.event;
                this.action.invoke(forceUpdate.version, forceUpdate.notes, forceUpdate.url, forceUpdate.size, forceUpdate.checksum);
                break;
        }
        return Unit.INSTANCE;
    }
}
