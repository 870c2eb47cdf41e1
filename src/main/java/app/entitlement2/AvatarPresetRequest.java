/*
 * Coroutine body that sets the account avatar to a preset: it POSTs a one-entry body mapping
 * preset_id to presetId to me/avatar/preset with avatarToken and parses the reply into a
 * StoreAccountProfile. create rebuilds the lambda with the same api, token and preset id for a new
 * completion, and invoke then runs it immediately.
 */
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
import org.json.JSONObject;

public final class AvatarPresetRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super StoreAccountProfile>, Object> {
   public final String $avatarToken;
   public final String $presetId;
   public final StoreAccountApi this$0;

   public AvatarPresetRequest(StoreAccountApi api, String avatarToken, String presetId, Continuation completion) {
      super(2, completion);
      this.$avatarToken = avatarToken;
      this.this$0 = api;
      this.$presetId = presetId;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new AvatarPresetRequest(this.this$0, this.$avatarToken, this.$presetId, completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation<? super StoreAccountProfile> completion) {
      return ((AvatarPresetRequest)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   /**
    * Runs without suspending. throwOnFailure rethrows a failed resume value before any request is
    * made, and errors from the API call or the profile parse escape to the caller.
    */
   public final Object invokeSuspend(Object result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      JSONObject response = StoreAccountApi.callApi$default(this.this$0, "me/avatar/preset", this.$avatarToken, "POST", MapUtils.singletonMap(new Pair2("preset_id", this.$presetId)), 16);
      return StoreAccountApi.parseProfile(this.this$0, response);
   }
}
