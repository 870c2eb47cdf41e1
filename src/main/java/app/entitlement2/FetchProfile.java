/*
 * Suspend block that loads the signed-in user's profile. It sends a GET to me/profile with the
 * given token and the two trailing arguments null, passes the JSON reply to parseProfile and
 * returns the parsed value. create rebuilds the block with the same client and token for each
 * launch, and invoke starts it with Unit.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.StoreAccountApi;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FetchProfile extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StoreAccountApi client;
    public final String token;

    public FetchProfile(StoreAccountApi storeAccountApi, String str, Continuation continuation) {
        super(2, continuation);
        this.client = storeAccountApi;
        this.token = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchProfile(this.client, this.token, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchProfile) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Nothing here catches errors, so an exception from requestJson or parseProfile reaches
        // whoever awaits this block.
        return this.client.parseProfile(this.client.requestJson("me/profile", this.token, "GET", null, null));
    }
}
