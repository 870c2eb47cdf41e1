/*
 * Coroutine body that writes one info line to FileLogger under the tag "Account" recording a
 * sign-in failure with its provider, a normalized error code and a type. The code comes from the
 * String in errorState, passed through ErrorCodes.validateErrorCode, with "OTHER" used when there
 * is no usable code.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.capture.FileLogger;
import app.entitlement2.ErrorCodes;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SignInFailureLogger extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String provider;
   public final String type;
   public final MutableState errorState;

   public SignInFailureLogger(String provider, String type, MutableState errorState, Continuation continuation) {
      super(2, continuation);
      this.provider = provider;
      this.type = type;
      this.errorState = errorState;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new SignInFailureLogger(this.provider, this.type, this.errorState, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Builds a fresh copy bound to the given continuation and runs its body at once; invoke
      // returns Unit whatever that body returns.
      SignInFailureLogger task = (SignInFailureLogger) this.create((CoroutineScope) scope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // Rethrows if the result is a failure; invoke always passes Unit, so the body proceeds.
      ResultKt.throwOnFailure(result);
      kotlin.text.Regex pattern = ErrorCodes.INSTANCE.getCODE_PATTERN();
      String error = (String) this.errorState.getValue();
      String code = error == null ? null : ErrorCodes.INSTANCE.validateErrorCode(error);
      // Both a null errorState value and a null from validateErrorCode produce "OTHER"; otherwise
      // the validated code is logged exactly as returned.
      String reportedCode = code == null ? "OTHER" : code;
      // errorState must hold a String or null, or the cast throws. Example line: Sign-in failure
      // method=<provider> code=<code> type=<type>.
      FileLogger.INSTANCE.info("Account",
              new StringBuilder("Sign-in failure method=").append(this.provider).append(" code=").append(reportedCode)
              .append(" type=").append(this.type).toString());
      return Unit.INSTANCE;
   }
}
