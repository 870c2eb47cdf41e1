/*
 * Coroutine body that uploads one "record_lifecycle" telemetry event. The constructor captures the
 * application, event type, duration and optional error code and resolution. create copies these
 * into a fresh instance for a new continuation, and invoke builds that instance and runs
 * invokeSuspend at once. invokeSuspend fills a JSON event, uploads it and logs the outcome; it has
 * no suspension point, so it completes in one call.
 */
package app.capture3;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Locale;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class TelemetryLifecycleSender extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final Application application;
   public final String eventType;
   public final long durationMs;
   public final String errorCode;
   public final String resolution;

   public TelemetryLifecycleSender(Application application, String eventType, long durationMs, String errorCode, String resolution, Continuation continuation) {
      super(2, continuation);
      this.application = application;
      this.eventType = eventType;
      this.durationMs = durationMs;
      this.errorCode = errorCode;
      this.resolution = resolution;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new TelemetryLifecycleSender(this.application, this.eventType, this.durationMs, this.errorCode, this.resolution, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((TelemetryLifecycleSender)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      long durationMs = this.durationMs;
      Context context = this.application;
      String eventType = this.eventType;
      // The suspended marker is fetched but never compared, since nothing below suspends.
      kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // Rethrows if the coroutine was resumed with a failure, before any event is built.
      ResultKt.throwOnFailure(result);

      int logResult;
      try {
         TelemetryEvents telemetry = TelemetryEvents.INSTANCE;
         JSONObject event = telemetry.buildEvent(context, "record_lifecycle");
         String errorCode = this.errorCode;
         String resolution = this.resolution;
         event.put("event_type", eventType);
         event.put("durationMs", durationMs);
         // errorCode and resolution keys appear only when non-null; null values are left out
         // rather than sent as null.
         if(errorCode != null) {
            event.put("errorCode", errorCode);
         }

         if(resolution != null) {
            event.put("resolution", resolution);
         }

         // Uses the first configured locale's BCP 47 tag, such as "en-US", falling back to
         // "unknown" when there is none.
         Locale locale = context.getResources().getConfiguration().getLocales().get(0);
         String languageTag;
         if(locale == null || (languageTag = locale.toLanguageTag()) == null) {
            languageTag = "unknown";
         }

         event.put("locale", languageTag);
         telemetry.upload(event);
         logResult = Log.i("Telemetry", eventType + " sent (duration=" + durationMs + "ms)");
      } catch (Exception exception) {
         logResult = Log.w("Telemetry", eventType + " error (silent): " + exception.getMessage());
      }

      // The result is just the int returned by the Log call, boxed.
      return new Integer(logResult);
   }
}
