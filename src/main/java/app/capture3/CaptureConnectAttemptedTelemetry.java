/*
 * Sends one "capture_connect_attempted" telemetry event tagged with the attempt id, so that it can
 * be matched with the finished event that carries the same id. The event comes from
 * TelemetryEvents.buildEvent plus the event type, device class "capture_card" and the first
 * locale's language tag. invoke builds a new instance via create and runs the non-suspending body
 * at once. Exceptions end in a warning log only.
 */
package app.capture3;

import android.app.Application;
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

public final class CaptureConnectAttemptedTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Application application;
    public final String attemptId;

    public CaptureConnectAttemptedTelemetry(Application application, String attemptId, Continuation continuation) {
        super(2, continuation);
        this.application = application;
        this.attemptId = attemptId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CaptureConnectAttemptedTelemetry(this.application, this.attemptId, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CaptureConnectAttemptedTelemetry) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        String attemptId = this.attemptId;
        Context ctx = this.application;
        // The marker is not used because nothing here suspends.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Throws if resumed with a failure result. The Unit passed by invoke does not throw.
        ResultKt.throwOnFailure(object);

        int result;
        try {
            TelemetryEvents telemetryEvents = TelemetryEvents.INSTANCE;
            JSONObject json = telemetryEvents.buildEvent(ctx, "capture_connect_attempted");
            json.put("event_type", "capture_connect_attempted");
            // A null attemptId removes the key under org.json put semantics rather than storing
            // null.
            json.put("attemptId", attemptId);
            telemetryEvents.putDeviceClass(json, "capture_card");
            // Takes the user's first locale, falling back to "unknown" when it or its tag is null.
            Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
            String languageTag;
            if (locale == null || (languageTag = locale.toLanguageTag()) == null) {
                languageTag = "unknown";
            }
            json.put("locale", languageTag);
            telemetryEvents.upload(json);
            result = Log.i("Telemetry", "capture_connect_attempted sent (attempt=" + attemptId + ")");
        } catch (Exception e) {
            result = Log.w("Telemetry", "capture_connect_attempted error (silent): " + e.getMessage());
        }
        return new Integer(result);
    }
}
