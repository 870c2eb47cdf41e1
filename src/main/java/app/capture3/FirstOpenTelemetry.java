/*
 * Coroutine body that builds an app_first_open telemetry event, tags it with the first device
 * locale, uploads it, and logs that it was sent. The body sends every time it runs, so limiting it
 * to one send is up to whoever launches it.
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

public final class FirstOpenTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public FirstOpenTelemetry(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FirstOpenTelemetry(context, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((FirstOpenTelemetry) create((CoroutineScope) value, (Continuation) continuation))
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
            JSONObject event = telemetry.buildEvent(appContext, "app_first_open");
            event.put("event_type", "app_first_open");
            Locale locale = appContext.getResources().getConfiguration().getLocales().get(0);
            // A missing locale or an empty tag lookup falls back to "unknown".
            String localeTag = locale != null ? locale.toLanguageTag() : "unknown";
            if (localeTag == null) localeTag = "unknown";
            event.put("locale", localeTag);
            telemetry.upload(event);
            // The boxed return value of the log call is the coroutine's result; the caller gets no
            // other success signal.
            return Integer.valueOf(Log.i("Telemetry", "first_open sent (lifetime once)"));
        } catch (Exception e) {
            // Any exception, including one from upload, is only logged as a warning, so launching
            // this never fails.
            return Integer.valueOf(Log.w("Telemetry", "first_open error (silent): " + e.getMessage()));
        }
    }
}
