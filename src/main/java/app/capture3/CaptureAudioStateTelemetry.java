/*
 * Sends one "capture_audio_state" telemetry event from a coroutine, carrying the given state
 * string and a duration. Like the other capture telemetry bodies, it starts from
 * TelemetryEvents.buildEvent and adds the device class "capture_card" and a locale tag before
 * uploading. invoke creates a fresh instance and runs invokeSuspend at once, with no suspension.
 * Failures are only logged, never propagated.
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

public final class CaptureAudioStateTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Application application;
    public final String audioState;
    public final long durationMs;

    public CaptureAudioStateTelemetry(Application application, String audioState, long durationMs, Continuation continuation) {
        super(2, continuation);
        this.application = application;
        this.audioState = audioState;
        this.durationMs = durationMs;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CaptureAudioStateTelemetry(this.application, this.audioState, this.durationMs, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CaptureAudioStateTelemetry) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        String state = this.audioState;
        Context ctx = this.application;
        // Unused suspension marker; the body completes without suspending.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);

        int result;
        try {
            TelemetryEvents telemetryEvents = TelemetryEvents.INSTANCE;
            JSONObject json = telemetryEvents.buildEvent(ctx, "capture_audio_state");
            long dur = this.durationMs;
            json.put("event_type", "capture_audio_state");
            // With org.json, putting a null state removes the key, so a null audioState leaves no
            // "audioState" field.
            json.put("audioState", state);
            // A negative duration is clamped, so -5 is sent as 0 while 120 stays 120.
            if (dur < 0) {
                dur = 0;
            }
            json.put("durationMs", dur);
            telemetryEvents.putDeviceClass(json, "capture_card");
            // The first locale in the configuration's list is used. A null locale or tag becomes
            // "unknown".
            Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
            String languageTag;
            if (locale == null || (languageTag = locale.toLanguageTag()) == null) {
                languageTag = "unknown";
            }
            json.put("locale", languageTag);
            telemetryEvents.upload(json);
            result = Log.i("Telemetry", "capture_audio_state sent (state=" + state + ")");
        } catch (Exception e) {
            result = Log.w("Telemetry", "capture_audio_state error (silent): " + e.getMessage());
        }
        return new Integer(result);
    }
}
