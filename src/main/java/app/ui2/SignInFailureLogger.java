package app.ui2;

import android.support.v4.media.session.a_2;
import app.capture3.FileLogger;
import app.entitlement2.ErrorCodes;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Writes one Account log line for a failed sign-in. It never suspends.
 */
public final class SignInFailureLogger extends L6.i_2 implements T6.e_2 {
   public final String provider;
   public final String type;
   public final U.W_2 errorState;

   public SignInFailureLogger(String provider, String type, U.W_2 errorState, Continuation continuation) {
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
   public final Object e(Object scope, Object continuation) {
      SignInFailureLogger task = (SignInFailureLogger) this.create((d7.x_2) scope, (Continuation) continuation);
      E6.s_2 unit = E6.s_2.a;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      K6.i_2.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      b7.e_2 pattern = ErrorCodes.CODE_PATTERN;
      String code = ErrorCodes.validateErrorCode(this.provider);
      // A null result is logged as OTHER, so the line always carries a code.
      String reportedCode = code == null ? "OTHER" : code;
      // errorState must hold a String or null, or the cast throws. Example line: Sign-in failure
      // method=<value> code=OTHER type=<type>.
      FileLogger.INSTANCE.info("Account",
              a_2.y("Sign-in failure method=", (String) this.errorState.getValue(), " code=", reportedCode,
              " type=").append(this.type).toString());
      return E6.s_2.a;
   }
}
