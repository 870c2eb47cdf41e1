/*
 * Coroutine body that builds one app_session_ended telemetry event and uploads it through
 * TelemetryEvents. The event holds the session duration and the language tag of the first
 * configured locale. It runs without suspending, and any Exception during building or upload is
 * logged as a warning instead of propagating.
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

public final class SessionEndedTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context context;
   public final long durationMs;

   public SessionEndedTask(long durationMs, Context context, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.durationMs = durationMs;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The scope argument is not kept; only the duration and context are carried into the new
      // instance.
      return new SessionEndedTask(this.durationMs, this.context, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SessionEndedTask)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Context context = this.context;
      long durationMs = this.durationMs;
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);

      try {
         TelemetryEvents telemetry = TelemetryEvents.INSTANCE;
         JSONObject event = telemetry.buildEvent(context, "app_session_ended");
         event.put("event_type", "app_session_ended");
         event.put("durationMs", durationMs);
         // Uses the first entry of the configuration's locale list, giving a tag such as en-US. A
         // null entry makes the event carry unknown instead.
         Locale locale = context.getResources().getConfiguration().getLocales().get(0);
         String tag;
         if (locale != null) {
            tag = locale.toLanguageTag();
         } else {
            tag = null;
         }

         String localeTag = tag;
         if (tag == null) {
            localeTag = "unknown";
         }

         event.put("locale", localeTag);
         telemetry.upload(event);
         return Unit.INSTANCE;
      } catch (Exception e) {
         // Only Exception is caught, so Errors still propagate. The value Log.w returns becomes
         // the coroutine's result.
         return Log.w("Telemetry", "app_session_ended error (silent): " + e.getMessage());
      }
   }
}
