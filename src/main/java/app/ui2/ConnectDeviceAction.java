/*
 * Holds the arguments of one FeedbackScreensKt.showFeedbackDialog call and replays them each time
 * it is invoked with a Composer, returning Unit. The constructor only stores values. invoke reads
 * the stored fields, derives flags from changed, and forwards everything in constructor order,
 * with the composer and the flags added last.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.entitlement2.EntitlementRepository;
import app.ui3.FeedbackScreensKt;
import com.brariria.capturestudio.capture.CaptureDeviceInfo;

public final class ConnectDeviceAction implements Function2 {
    public final CaptureDeviceInfo device;
    public final String deviceName;
    public final Function0 onDismiss;
    public final EntitlementRepository repository;
    public final Function0 onRetry;
    public final Function0 onDiagnostics;
    public final Function0 onDone;
    public final Boolean connected;
    public final boolean autoConnect;
    public final int changed;

    /**
     * Parameters come in the order showFeedbackDialog receives them, so swapping two Function0
     * arguments here still compiles but swaps their roles in the dialog.
     */
    public ConnectDeviceAction(Function0 onDismiss, CaptureDeviceInfo device, String deviceName,
                               boolean autoConnect, Function0 onRetry, Function0 onDiagnostics,
                               Boolean connected, EntitlementRepository repository, Function0 onDone,
                               int changed) {
        this.onDismiss = onDismiss;
        this.device = device;
        this.deviceName = deviceName;
        this.autoConnect = autoConnect;
        this.onRetry = onRetry;
        this.onDiagnostics = onDiagnostics;
        this.connected = connected;
        this.repository = repository;
        this.onDone = onDone;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object intVal) {
        Composer c = (Composer) composer;
        // Bit 0 is always set before updateChangedFlags, e.g. changed 4 gives 5. connected is a boxed Boolean
        // and is passed on as is, including null.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Boolean isConnected = this.connected;
        EntitlementRepository billingHandler = this.repository;
        Function0 successHandler = this.onDone;
        FeedbackScreensKt.showFeedbackDialog(onDismiss, device, deviceName, autoConnect, onRetry, onDiagnostics, isConnected, billingHandler, successHandler, c, updated);
        return Unit.INSTANCE;
    }
}
