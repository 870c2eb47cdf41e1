/*
 * Captures one set of link-event values at construction, and when run on any thread fills a
 * JSONObject from TelemetryEvents.buildEvent. The event gets the fixed event type, action, role,
 * the optional fields and protocolVersion 1, and is then handed to TelemetryEvents.upload.
 * Optional values are added only when non-null, so absent ones are left out of the event instead
 * of being sent as JSON null.
 */
package app.capture3;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds and uploads one brariria_link telemetry event when run. Failures are logged and never thrown
 * to the runner.
 */
public final class LinkEventTask implements Runnable {
    public final Context context;
    public final String action;
    public final String role;
    public final String route;
    public final String result;
    public final String errorCode;
    public final Long durationMs;
    public final Integer receiverCount;

    public LinkEventTask(Context context, String action, String role, String route, String result, String errorCode, Long durationMs, Integer receiverCount) {
        this.context = context;
        this.action = action;
        this.role = role;
        this.route = route;
        this.result = result;
        this.errorCode = errorCode;
        this.durationMs = durationMs;
        this.receiverCount = receiverCount;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String action = this.action;
        String role = this.role;
        TelemetryEvents telemetry = TelemetryEvents.INSTANCE;

        // Catching Throwable also traps Errors from buildEvent, put or upload, so the thread
        // running the task never sees them.
        Throwable failure = null;
        try {
            JSONObject event = telemetry.buildEvent(context, "brariria_link");
            event.put("event_type", "brariria_link_event");
            event.put("braririaLinkAction", action);
            event.put("braririaLinkRole", role);
            String route = this.route;
            if (route != null) {
                event.put("braririaLinkRoute", route);
            }
            String result = this.result;
            if (result != null) {
                event.put("result", result);
            }
            String errorCode = this.errorCode;
            if (errorCode != null) {
                event.put("errorCode", errorCode);
            }
            Long durationMs = this.durationMs;
            if (durationMs != null) {
                // The value is unboxed so the event holds a plain JSON number.
                event.put("durationMs", durationMs.longValue());
            }
            Integer receiverCount = this.receiverCount;
            if (receiverCount != null) {
                event.put("receiverCount", receiverCount.intValue());
            }
            event.put("protocolVersion", 1);
            telemetry.upload(event);
        } catch (Throwable e) {
            failure = e;
        }

        if (failure != null) {
            // Only the message is logged, without a stack trace, and a Throwable with no message
            // logs the text null.
            Log.w("Telemetry", "brariria_link event failed: " + failure.getMessage());
        }
    }
}
