/*
 * Claims a trial by POSTing the source install id to trials/claim with the auth token, and returns
 * a TrialClaimResult. The coroutine never suspends. create copies the three captured values into a
 * fresh instance for the given continuation, and invoke runs that instance's invokeSuspend once,
 * so the whole request happens synchronously inside it.
 */
package com.brariria.capturestudio.entitlement;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.entitlement2.TrialClaimResult;

import java.util.LinkedHashMap;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class ClaimTrialCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $authToken;
    public final StoreAccountApi $client;
    public final String $sourceInstallId;

    public ClaimTrialCoroutine(StoreAccountApi storeAccountApi, String sourceInstallId, String authToken, Continuation continuation) {
        super(2, continuation);
        this.$sourceInstallId = sourceInstallId;
        this.$client = storeAccountApi;
        this.$authToken = authToken;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClaimTrialCoroutine(this.$client, this.$sourceInstallId, this.$authToken, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ClaimTrialCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // Rethrows the failure if the coroutine was resumed with a failed result, before any
            // request is sent.
            ResultKt.throwOnFailure(obj);
            // The body is a one-entry map, for example {source_install_id: <the id>}.
            Pair[] pairs = {new Pair("source_install_id", this.$sourceInstallId)};
            LinkedHashMap body = new LinkedHashMap<>(MapsKt.mapCapacity(1));
            MapsKt.putAll(body, pairs);
            try {
                // Lets the checked AccountError be caught below.
                if (false) {
                    throw (AccountError) null;
                }
                JSONObject response = this.$client.requestJson("trials/claim", this.$authToken, "POST", body, null);
                // Success yields (true, false) plus started_at and expires_at, each read from the
                // response with optNullableString.
                return new TrialClaimResult(true, false, StoreAccountApiKt.optNullableString(response, "started_at"), StoreAccountApiKt.optNullableString(response, "expires_at"));
            } catch (AccountError error) {
                // Only TRIAL_ALREADY_CLAIMED, compared by equals with its singleton, is absorbed;
                // every other AccountError propagates to the caller.
                if (!error.equals(AccountError.TRIAL_ALREADY_CLAIMED.INSTANCE)) {
                    throw error;
                }
                // An already-claimed trial returns (false, true) with no timestamps.
                return new TrialClaimResult(false, true, null, null);
            }
        } catch (Throwable error) {
            // Any throwable, checked or not, leaves through sneakyThrow with its original type.
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
