/*
 * Suspend block that trades a native WeChat sign-in code and the install id for tokens. It posts
 * to oauth/token with the wechat_native_code grant, the callback redirect URI, the client id and a
 * fixed scope string, and returns postForm's result. create copies client, code and install id
 * into a fresh instance for each launch, and invoke runs it with Unit.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.StoreAccountApi;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ExchangeWechatCode extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StoreAccountApi client;
    public final String code;
    public final String installId;

    public ExchangeWechatCode(StoreAccountApi storeAccountApi, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.client = storeAccountApi;
        this.code = str;
        this.installId = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExchangeWechatCode(this.client, this.code, this.installId, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ExchangeWechatCode) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown; otherwise the body runs to the end without
        // suspending.
        ResultKt.throwOnFailure(obj);
        // Math.max(15000, 45000) always gives 45000, three times the limit of the
        // authorization-code exchange. The scopes form one space-separated string, so a new
        // permission is appended inside that string.
        return this.client.postForm("oauth/token", kotlin.collections.MapsKt.mapOf(new Pair("grant_type", "wechat_native_code"), new Pair("code", this.code), new Pair("install_id", this.installId), new Pair("redirect_uri", "sampleapp://auth/callback"), new Pair("client_id", "YOUR_CLIENT_ID"), new Pair("scope", "openid profile:read profile:write entitlement:read device:read device:write sync:read sync:write commerce:handoff account:delete support:read support:write")), Math.max(15000, 45000));
    }
}
