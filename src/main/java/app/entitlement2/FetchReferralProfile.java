/*
 * Suspend block that sends a GET to me/capture-referral with the caller's token and returns
 * requestJson's result as it is, with no parsing. create makes a fresh copy holding the same
 * client and token for each launch, and invoke runs it immediately with Unit.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.StoreAccountApi;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FetchReferralProfile extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StoreAccountApi client;
    public final String token;

    public FetchReferralProfile(StoreAccountApi storeAccountApi, String str, Continuation continuation) {
        super(2, continuation);
        this.client = storeAccountApi;
        this.token = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchReferralProfile(this.client, this.token, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchReferralProfile) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Unlike FetchProfile, no parse step follows. Unlike FetchReferralConfig, nothing is
        // caught, so any failure goes to the awaiting caller.
        return this.client.requestJson("me/capture-referral", this.token, "GET", null, null);
    }
}
