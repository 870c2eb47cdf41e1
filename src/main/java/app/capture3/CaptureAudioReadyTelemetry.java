/*
 * Sends one "capture_audio_ready" telemetry event from a coroutine. The body takes the base event
 * from TelemetryEvents.buildEvent and adds the event type, duration, device class "capture_card"
 * and the first locale's language tag before uploading it. invoke builds a fresh instance through
 * create and runs invokeSuspend directly. The body has no suspension points, so it finishes in
 * that one call.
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

public final class CaptureAudioReadyTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Application application;
    public final long durationMs;

    public CaptureAudioReadyTelemetry(Application application, long durationMs, Continuation continuation) {
        super(2, continuation);
        this.application = application;
        this.durationMs = durationMs;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CaptureAudioReadyTelemetry(this.application, this.durationMs, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CaptureAudioReadyTelemetry) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        long duration = this.durationMs;
        Context ctx = this.application;
        // The suspension marker is fetched but unused, since this body never suspends.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure result. invoke passes Unit, which
        // does not throw.
        ResultKt.throwOnFailure(object);

        int result;
        try {
            TelemetryEvents telemetryEvents = TelemetryEvents.INSTANCE;
            JSONObject json = telemetryEvents.buildEvent(ctx, "capture_audio_ready");
            json.put("event_type", "capture_audio_ready");
            json.put("durationMs", duration);
            telemetryEvents.putDeviceClass(json, "capture_card");
            // A null locale or null tag falls back to "unknown", so the key is always present.
            Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
            String languageTag;
            if (locale == null || (languageTag = locale.toLanguageTag()) == null) {
                languageTag = "unknown";
            }
            json.put("locale", languageTag);
            telemetryEvents.upload(json);
            result = Log.i("Telemetry", "capture_audio_ready sent (duration=" + duration + "ms)");
        } catch (Exception e) {
            result = Log.w("Telemetry", "capture_audio_ready error (silent): " + e.getMessage());
        }
        return new Integer(result);
    }
}
