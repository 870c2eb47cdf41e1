package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import app.entitlement2.EntitlementRepository;
import app.ui3.FeedbackScreensKt;
import com.brariria.capturestudio.capture.CaptureDeviceInfo;

/**
 * Forwards every field to showFeedbackDialog in constructor order, so keep the two orders in step
 * when adding parameters.
 */
public final class ConnectDeviceAction implements e_2 {
    public final CaptureDeviceInfo device;
    public final String deviceName;
    public final a_2 onDismiss;
    public final EntitlementRepository repository;
    public final a_2 onRetry;
    public final a_2 onDiagnostics;
    public final a_2 onDone;
    public final Boolean connected;
    public final boolean autoConnect;
    public final int changed;

    public ConnectDeviceAction(a_2 onDismiss, CaptureDeviceInfo device, String deviceName,
                               boolean autoConnect, a_2 onRetry, a_2 onDiagnostics,
                               Boolean connected, EntitlementRepository repository, a_2 onDone,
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
    public final Object e(Object composer, Object intVal) {
        o_2 c = (o_2) composer;
        // Bit 0 is always set before d_2.c0, e.g. changed 4 gives 5. connected is a boxed Boolean
        // and is passed on as is, including null.
        int updated = d_2.c0(this.changed | 1);
        Boolean isConnected = this.connected;
        EntitlementRepository billingHandler = this.repository;
        a_2 successHandler = this.onDone;
        FeedbackScreensKt.showFeedbackDialog(onDismiss, device, deviceName, autoConnect, onRetry, onDiagnostics, isConnected, billingHandler, successHandler, c, updated);
        return s_2.a;
    }
}
