/*
 * Coroutine body that removes the account avatar: it sends a DELETE to me/avatar with the caller's
 * token through StoreAccountApi and turns the JSON reply into a StoreAccountProfile. create copies
 * the captured api and token into a fresh instance bound to a new completion, and invoke runs that
 * copy at once.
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
import org.json.JSONObject;

public final class AvatarDeleteRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super StoreAccountProfile>, Object> {
   public final String $token;
   public final StoreAccountApi this$0;

   public AvatarDeleteRequest(StoreAccountApi api, String token, Continuation completion) {
      super(2, completion);
      this.this$0 = api;
      this.$token = token;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new AvatarDeleteRequest(this.this$0, this.$token, completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation<? super StoreAccountProfile> completion) {
      return ((AvatarDeleteRequest)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   /**
    * Never suspends: the request and the parse run inline, and any error from either escapes as an
    * exception. throwOnFailure first rethrows when the value this body was resumed with is a
    * failure.
    */
   public final Object invokeSuspend(Object result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      JSONObject response = StoreAccountApi.callApi$default(this.this$0, "me/avatar", this.$token, "DELETE", null, 24);
      return StoreAccountApi.parseProfile(this.this$0, response);
   }
}
