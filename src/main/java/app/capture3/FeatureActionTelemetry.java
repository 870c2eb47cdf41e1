/*
 * Coroutine body that sends one feature_action telemetry event. It starts from
 * TelemetryEvents.buildEvent and adds featureKey and action as given. Each optional field is
 * copied only if it is non-null and, for string fields, belongs to an allowed set; unlisted values
 * are omitted, not rejected. The allowed link roles come from the caller through linkRoles, while
 * every other allowed set is fixed here. The first device locale is added and the event is
 * uploaded. Any exception is logged as a warning and swallowed, so the launcher never sees a
 * failure.
 */
package app.capture3;

import android.content.Context;
import android.util.Log;

import java.util.Locale;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class FeatureActionTelemetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String featureKey;
    public final String action;
    public final Long durationMs;
    public final String result;
    public final Set<String> linkRoles;
    public final String linkRole;
    public final String peerPlatform;
    public final String connectionMode;
    public final String videoBucket;
    public final String fpsBucket;
    public final Boolean audioAvailable;
    public final String receiverCountBucket;
    public final String errorCode;

    public FeatureActionTelemetry(
            Context context,
            String featureKey,
            String action,
            Long durationMs,
            String result,
            Set<String> linkRoles,
            String linkRole,
            String peerPlatform,
            String connectionMode,
            String videoBucket,
            String fpsBucket,
            Boolean audioAvailable,
            String receiverCountBucket,
            String errorCode,
            Continuation continuation
    ) {
        // Arity 2 matches the (scope, continuation) pair this lambda is invoked with.
        super(2, continuation);
        this.context = context;
        this.featureKey = featureKey;
        this.action = action;
        this.durationMs = durationMs;
        this.result = result;
        this.linkRoles = linkRoles;
        this.linkRole = linkRole;
        this.peerPlatform = peerPlatform;
        this.connectionMode = connectionMode;
        this.videoBucket = videoBucket;
        this.fpsBucket = fpsBucket;
        this.audioAvailable = audioAvailable;
        this.receiverCountBucket = receiverCountBucket;
        this.errorCode = errorCode;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FeatureActionTelemetry(
                context,
                featureKey,
                action,
                durationMs,
                result,
                linkRoles,
                linkRole,
                peerPlatform,
                connectionMode,
                videoBucket,
                fpsBucket,
                audioAvailable,
                receiverCountBucket,
                errorCode,
                continuation
        );
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Runs the body straight away, and the body has no suspension points, so its return value
        // is the result.
        return ((FeatureActionTelemetry) create((CoroutineScope) value, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Context appContext = context;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Throws before any event is built if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(value);
        try {
            TelemetryEvents telemetry = TelemetryEvents.INSTANCE;
            JSONObject event = telemetry.buildEvent(appContext, "feature_action");
            event.put("event_type", "feature_action");
            event.put("featureKey", featureKey);
            event.put("action", action);
            // Negative durations are omitted. For example, -5 leaves no durationMs key, while 0 is
            // kept.
            if (durationMs != null && durationMs >= 0L) {
                event.put("durationMs", durationMs.longValue());
            }
            // The result must match success, error or cancelled exactly, including case, so
            // "Success" is dropped.
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{"success", "error", "cancelled"}), result)) {
                event.put("result", result);
            }
            // Unlike the other filtered fields, the allowed roles here come from the caller, and a
            // null or unlisted role is omitted.
            if (kotlin.collections.CollectionsKt.contains(linkRoles, linkRole)) {
                event.put("linkRole", linkRole);
            }
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{"android", "ios", "ipados", "macos", "windows", "unknown"}), peerPlatform)) {
                event.put("peerPlatform", peerPlatform);
            }
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{"discovered", "manual", "broadcast"}), connectionMode)) {
                event.put("connectionMode", connectionMode);
            }
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{"sd", "720p", "1080p", "1440p", "2160p", "other", "unknown"}), videoBucket)) {
                event.put("videoBucket", videoBucket);
            }
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{"lte30", "31_60", "gt60", "unknown"}), fpsBucket)) {
                event.put("fpsBucket", fpsBucket);
            }
            // Written as a JSON boolean only when known; null leaves the key out.
            if (audioAvailable != null) {
                event.put("audioAvailable", audioAvailable.booleanValue());
            }
            // Only the four listed bucket labels pass, so a raw count such as "3" is omitted.
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{"0", "1", "2", "3_4"}), receiverCountBucket)) {
                event.put("receiverCountBucket", receiverCountBucket);
            }
            if (kotlin.collections.CollectionsKt.contains(kotlin.collections.ArraysKt.toSet(new String[]{
                            "network",
                            "pairing",
                            "receiver_limit_reached",
                            "protocol",
                            "decoder",
                            "encoder",
                            "permission",
                            "cancelled",
                            "unknown"
                    }), errorCode)) {
                event.put("errorCode", errorCode);
            }
            // Uses the first entry of the configuration's locale list. The null checks below fall
            // back to "unknown" when no locale or tag is available.
            Locale locale = appContext.getResources().getConfiguration().getLocales().get(0);
            String localeTag = locale != null ? locale.toLanguageTag() : "unknown";
            if (localeTag == null) localeTag = "unknown";
            event.put("locale", localeTag);
            // Upload happens only after every field is set, so an exception from any put above
            // skips it.
            telemetry.upload(event);
            return Unit.INSTANCE;
        } catch (Exception e) {
            // The boxed return value of the log call becomes the coroutine result, so nothing
            // propagates to the caller.
            return Integer.valueOf(Log.w("Telemetry", "feature_action error (silent): " + e.getMessage()));
        }
    }
}
