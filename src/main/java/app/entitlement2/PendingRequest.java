/*
 * Coroutine lambda capturing a StoreAccountApi, a request token, a client id and a request id,
 * typed to produce a LegalUpdateEnvelope. create copies the four captured values into a fresh
 * instance for a new completion, and invoke runs that copy's body straight away.
 */
package app.entitlement2;

import app.concurrent.CoroutineScope;
import app.coroutines.SuspendLambda;
import app.functions.Function2;
import app.intrinsics.CoroutineIntrinsics;
import app.result.Unit;
import com.brariria.capturestudio.entitlement.StoreAccountApi;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class PendingRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super LegalUpdateEnvelope>, Object> {
   public final String $requestToken;
   public final String $clientId;
   public final StoreAccountApi this$0;
   public final String $requestId;

   public PendingRequest(StoreAccountApi api, String requestToken, String clientId, String requestId, Continuation completion) {
      super(2, completion);
      this.$requestToken = requestToken;
      this.$clientId = clientId;
      this.this$0 = api;
      this.$requestId = requestId;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new PendingRequest(this.this$0, this.$requestToken, this.$clientId, this.$requestId, completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation<? super LegalUpdateEnvelope> completion) {
      ((PendingRequest)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
      // invoke never returns normally: the body throws first, and this line would also end in
      // NullPointerException.
      throw null;
   }

   // always ends in a NullPointerException
   public final Object invokeSuspend(Object result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      // throwOnFailure runs first, so a failed resume value surfaces as its own exception instead
      // of the NullPointerException.
      ResultKt.throwOnFailure(result);
      throw null;
   }
}
