package app.entitlement2;

import app.collections.MapUtils;
import app.concurrent.CoroutineScope;
import app.coroutines.SuspendLambda;
import app.functions.Function2;
import app.intrinsics.CoroutineIntrinsics;
import app.result.Pair2;
import app.result.Unit;
import com.brariria.capturestudio.entitlement.StoreAccountApi;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Revokes the given token through the oauth/revoke form endpoint.
 */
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
      // Always returns Unit, whatever invokeSuspend produced.
      return Unit.INSTANCE;
   }

   public final Object invokeSuspend(Object result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      // A failure passed in on resumption is rethrown before the form is posted.
      ResultKt.throwOnFailure(result);
      // The form carries exactly two fields, token and client_id; 15000 is postForm's last
      // argument.
      this.$this_null.postForm("oauth/revoke", MapUtils.toMap(new Pair2[]{new Pair2("token", this.$token), new Pair2("client_id", "YOUR_CLIENT_ID")}), 15000);
      return Unit.INSTANCE;
   }
}
