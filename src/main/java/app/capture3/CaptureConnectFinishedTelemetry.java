/*
 * Sends one "capture_connect_finished" telemetry event that closes a connect attempt. It carries
 * the attempt id, duration and success flag, plus an error code and resolution when those are
 * known. The event is built on TelemetryEvents.buildEvent with device class "capture_card" and the
 * first locale's tag, then uploaded. invoke builds a fresh instance through create and runs
 * invokeSuspend directly. The body never suspends, and any exception is only logged at warning
 * level.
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

public final class CaptureConnectFinishedTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Application application;
    public final String attemptId;
    public final boolean success;
    public final long durationMs;
    public final String errorCode;
    public final String resolution;

    public CaptureConnectFinishedTelemetry(Application application, String attemptId, boolean success, long durationMs, String errorCode, String resolution, Continuation continuation) {
        super(2, continuation);
        this.application = application;
        this.attemptId = attemptId;
        this.success = success;
        this.durationMs = durationMs;
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CaptureConnectFinishedTelemetry(this.application, this.attemptId, this.success, this.durationMs, this.errorCode, this.resolution, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CaptureConnectFinishedTelemetry) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        long duration = this.durationMs;
        String attemptId = this.attemptId;
        Context ctx = this.application;
        // Unused suspension marker; this body has no suspension points.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failure result passed on resume. invoke passes Unit, so it does not throw
        // here.
        ResultKt.throwOnFailure(object);

        int result;
        try {
            TelemetryEvents telemetryEvents = TelemetryEvents.INSTANCE;
            JSONObject json = telemetryEvents.buildEvent(ctx, "capture_connect_finished");
            String errorCode = this.errorCode;
            String resolution = this.resolution;
            json.put("event_type", "capture_connect_finished");
            json.put("attemptId", attemptId);
            telemetryEvents.putDeviceClass(json, "capture_card");
            json.put("durationMs", duration);
            boolean success = this.success;
            json.put("success", success);
            // The flag is sent twice, once as a boolean and once as the string "success" or
            // "error". For example, success=false gives "success":false and "result":"error".
            json.put("result", success ? "success" : "error");
            // errorCode and resolution are written only when non-null, so an event without them
            // simply lacks those keys.
            if (errorCode != null) {
                json.put("errorCode", errorCode);
            }
            if (resolution != null) {
                json.put("resolution", resolution);
            }
            // The first configured locale supplies the tag, and null falls back to "unknown".
            Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
            String languageTag;
            if (locale == null || (languageTag = locale.toLanguageTag()) == null) {
                languageTag = "unknown";
            }
            json.put("locale", languageTag);
            telemetryEvents.upload(json);
            result = Log.i("Telemetry", "capture_connect_finished sent (attempt=" + attemptId + " success=" + success + " duration=" + duration + "ms)");
        } catch (Exception e) {
            result = Log.w("Telemetry", "capture_connect_finished error (silent): " + e.getMessage());
        }
        return new Integer(result);
    }
}
