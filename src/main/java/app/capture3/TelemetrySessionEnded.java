/*
 * Coroutine body that uploads one "capture_session_ended" telemetry event holding only the
 * duration and locale. create and invoke rebuild the instance around a new continuation and run
 * invokeSuspend straight away, so the event is built, uploaded and logged in one pass with no
 * suspension.
 */
package app.capture3;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Locale;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class TelemetrySessionEnded extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final Application application;
   public final long durationMs;

   public TelemetrySessionEnded(Application application, long durationMs, Continuation continuation) {
      super(2, continuation);
      this.application = application;
      this.durationMs = durationMs;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new TelemetrySessionEnded(this.application, this.durationMs, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((TelemetrySessionEnded)this.create((kotlinx.coroutines.CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      long durationMs = this.durationMs;
      Context context = this.application;
      kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // A failed resume result is rethrown here, outside the try, so the catch below does not
      // absorb it.
      ResultKt.throwOnFailure(result);

      int logResult;
      try {
         TelemetryEvents telemetry = TelemetryEvents.INSTANCE;
         JSONObject event = telemetry.buildEvent(context, "capture_session_ended");
         event.put("event_type", "capture_session_ended");
         event.put("durationMs", durationMs);
         Locale locale = context.getResources().getConfiguration().getLocales().get(0);
         String languageTag;
         // get(0) may yield null, and the tag then falls back to "unknown".
         if(locale == null || (languageTag = locale.toLanguageTag()) == null) {
            languageTag = "unknown";
         }

         event.put("locale", languageTag);
         telemetry.upload(event);
         logResult = Log.i("Telemetry", "capture_session_ended sent (duration=" + durationMs + "ms)");
      } catch (Exception exception) {
         logResult = Log.w("Telemetry", "capture_session_ended error (silent): " + exception.getMessage());
      }

      // Returns the Log call's int, boxed.
      return new Integer(logResult);
   }
}
