/*
 * Coroutine body that revokes a token: it posts a form with token and client_id to oauth/revoke
 * through StoreAccountApi and yields Unit. create copies the api and token into a fresh instance,
 * and invoke runs it at once. invoke returns Unit whenever the body completes, so no response is
 * passed on.
 */
package app.entitlement2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.brariria.capturestudio.entitlement.StoreAccountApi;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class TokenRevokeRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final StoreAccountApi $this_null;
   public final String $token;

   public TokenRevokeRequest(StoreAccountApi api, String token, Continuation completion) {
      super(2, completion);
      this.$this_null = api;
      this.$token = token;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new TokenRevokeRequest(this.$this_null, this.$token, completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      ((TokenRevokeRequest)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
      return Unit.INSTANCE;
   }

   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      // The postForm result is discarded, so success is shown only by the absence of an exception;
      // any error from the call reaches the caller.
      this.$this_null.postForm("oauth/revoke", MapsKt.mapOf(new Pair("token", this.$token), new Pair("client_id", "YOUR_CLIENT_ID")), 15000);
      return Unit.INSTANCE;
   }
}
