/*
 * Coroutine body that reports a completed update. It builds an update_install event and marks it
 * update_succeeded. It adds the from and target versions, the update channel and the first device
 * locale, then uploads the event. Only after upload returns without throwing does it clear every
 * entry in the given SharedPreferences. A failure therefore leaves those entries in place.
 */
package app.capture3;

import android.content.Context;
import android.content.SharedPreferences;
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

public final class UpdateInstallTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    /**
     * Every entry in this preferences file is erased on success, not only update keys, so it must
     * not hold unrelated settings.
     */
    public final SharedPreferences preferences;
    public final String fromVersion;
    public final String targetVersion;
    public final String updateChannel;

    public UpdateInstallTelemetry(
            Context context,
            SharedPreferences preferences,
            String fromVersion,
            String targetVersion,
            String updateChannel,
            Continuation continuation
    ) {
        super(2, continuation);
        this.context = context;
        this.preferences = preferences;
        this.fromVersion = fromVersion;
        this.targetVersion = targetVersion;
        this.updateChannel = updateChannel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UpdateInstallTelemetry(
                context,
                preferences,
                fromVersion,
                targetVersion,
                updateChannel,
                continuation
        );
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((UpdateInstallTelemetry) create((CoroutineScope) value, (Continuation) continuation))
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
            JSONObject event = telemetry.buildEvent(appContext, "update_install");
            event.put("event_type", "update_succeeded");
            // Versions and channel are copied as given, with no allow-list. JSONObject.put with a
            // null value removes the key, so a null value is simply absent.
            event.put("from_version", fromVersion);
            event.put("target_version", targetVersion);
            event.put("update_channel", updateChannel);
            Locale locale = appContext.getResources().getConfiguration().getLocales().get(0);
            String localeTag = locale != null ? locale.toLanguageTag() : "unknown";
            // Falls back to "unknown" when no locale or tag is available.
            if (localeTag == null) localeTag = "unknown";
            event.put("locale", localeTag);
            telemetry.upload(event);
            // apply commits to disk asynchronously, but the in-memory clear is visible
            // immediately.
            preferences.edit().clear().apply();
            return Unit.INSTANCE;
        } catch (Exception e) {
            // Errors are logged and swallowed. Because clearing comes last, the preferences
            // survive any failure before it.
            return Integer.valueOf(Log.w("Telemetry", "update completion telemetry error (silent): " + e.getMessage()));
        }
    }
}
