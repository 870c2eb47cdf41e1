/*
 * Coroutine body that uploads a new avatar image: the raw bytes are Base64-encoded, sent as
 * image_base64 in a POST to me/avatar with the caller's token, and the JSON reply is parsed into a
 * StoreAccountProfile. create passes the same api, token and byte array to a fresh instance for a
 * new completion, and invoke runs it right away.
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
import java.util.Base64;
import java.util.Map;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import org.json.JSONObject;

public final class AvatarUploadRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super StoreAccountProfile>, Object> {
   public final byte[] $imageBytes;
   public final String $token;
   public final StoreAccountApi this$0;

   public AvatarUploadRequest(StoreAccountApi api, String token, byte[] imageBytes, Continuation completion) {
      super(2, completion);
      this.$token = token;
      this.this$0 = api;
      this.$imageBytes = imageBytes;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new AvatarUploadRequest(this.this$0, this.$token, this.$imageBytes, completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation<? super StoreAccountProfile> completion) {
      return ((AvatarUploadRequest)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      // throwOnFailure rethrows a failed resume value before any encoding or network work starts.
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      // The basic Base64 encoder adds no line breaks and grows the payload by a third, so 3,000
      // image bytes become a 4,000-character string. A null array throws NullPointerException
      // here, before any request is sent.
      String encoded = Base64.getEncoder().encodeToString(this.$imageBytes);
      Map body = MapUtils.singletonMap(new Pair2("image_base64", encoded));
      JSONObject response = StoreAccountApi.callApi$default(this.this$0, "me/avatar", this.$token, "POST", body, 16);
      return StoreAccountApi.parseProfile(this.this$0, response);
   }
}
