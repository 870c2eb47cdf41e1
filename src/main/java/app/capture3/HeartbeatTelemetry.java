/*
 * Coroutine body that sends one heartbeat event. It asks TelemetryEvents for a base event under
 * the name launch, then overwrites event_type with heartbeat. It adds the first device locale and
 * uploads the event. Failures are logged and swallowed, and the launcher decides how often this
 * runs.
 */
package app.capture3;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class HeartbeatTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public HeartbeatTelemetry(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HeartbeatTelemetry(context, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((HeartbeatTelemetry) create((CoroutineScope) value, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Context appContext = context;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Throws before the event is built if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(value);
        try {
            TelemetryEvents telemetry = TelemetryEvents.INSTANCE;
            JSONObject event = telemetry.buildEvent(appContext, "launch");
            // put replaces any event_type that buildEvent set, so the uploaded event always reads
            // heartbeat.
            event.put("event_type", "heartbeat");
            Locale locale = appContext.getResources().getConfiguration().getLocales().get(0);
            // Falls back to "unknown" when no locale or tag is available.
            String localeTag = locale != null ? locale.toLanguageTag() : "unknown";
            if (localeTag == null) localeTag = "unknown";
            event.put("locale", localeTag);
            telemetry.upload(event);
            return Integer.valueOf(Log.i("Telemetry", "heartbeat sent: install_id (anonymized)"));
        } catch (Exception e) {
            // Any exception, including one from upload, is only logged as a warning; nothing is
            // retried.
            return Integer.valueOf(Log.w("Telemetry", "heartbeat error (silent): " + e.getMessage()));
        }
    }
}
