/*
 * Suspend block that exchanges an authorization code and its PKCE code verifier for tokens. It
 * posts a form to oauth/token with the authorization_code grant, the app's callback redirect URI
 * and the client id, with a limit of 15000, and returns postForm's result. create copies the
 * captured client, code and verifier into a new instance for each launch. invoke runs that
 * instance at once with Unit.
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

public final class ExchangeAuthCode extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StoreAccountApi client;
    public final String code;
    public final String codeVerifier;

    public ExchangeAuthCode(StoreAccountApi storeAccountApi, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.client = storeAccountApi;
        this.code = str;
        this.codeVerifier = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExchangeAuthCode(this.client, this.code, this.codeVerifier, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ExchangeAuthCode) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The body never suspends. It only rethrows a failed resume value before making the
        // blocking call.
        ResultKt.throwOnFailure(obj);
        // In the OAuth authorization-code flow with PKCE, the server checks redirect_uri against
        // the authorization request and code_verifier against the earlier challenge. Both must
        // match what started this login.
        return this.client.postForm("oauth/token", kotlin.collections.MapsKt.mapOf(new Pair("grant_type", "authorization_code"), new Pair("code", this.code), new Pair("code_verifier", this.codeVerifier), new Pair("redirect_uri", "sampleapp://auth/callback"), new Pair("client_id", "YOUR_CLIENT_ID")), 15000);
    }
}
