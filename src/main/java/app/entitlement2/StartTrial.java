/*
 * Suspend block that records a user-confirmed trial start. It POSTs to me/first-frame with the
 * token, the source install id and fixed fields for intent version 2, capability capture.pro and
 * action start_trial. The response is discarded and both entry points return Unit, so a caller
 * learns of failure only through an exception from requestJson.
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

public final class StartTrial extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StoreAccountApi client;
    public final String token;
    public final String sourceInstallId;

    public StartTrial(StoreAccountApi storeAccountApi, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.client = storeAccountApi;
        this.token = str;
        this.sourceInstallId = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartTrial(this.client, this.token, this.sourceInstallId, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((StartTrial) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // user_confirmed is always the string "true", so this block cannot send an unconfirmed
        // start.
        this.client.requestJson("me/first-frame", this.token, "POST", kotlin.collections.MapsKt.mapOf(new Pair("source_install_id", this.sourceInstallId), new Pair("intent_version", "2"), new Pair("capability_key", "capture.pro"), new Pair("action", "start_trial"), new Pair("user_confirmed", "true")), null);
        return Unit.INSTANCE;
    }
}
