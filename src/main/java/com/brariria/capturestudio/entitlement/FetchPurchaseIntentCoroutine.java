/*
 * Fetches a purchase intent by id with an authorized GET to commerce/purchase-intents/<id> and
 * parses the JSON reply with EntitlementParser, all synchronously inside invokeSuspend. create
 * builds a fresh instance for each continuation and stores the receiver object in L$0. e then runs
 * that instance once with a unit value. Ids that fail CheckoutUrls.isValidIntentId are rejected
 * before any network call.
 */
package com.brariria.capturestudio.entitlement;

import app.entitlement2.PurchaseIntentStatus;

import app.ui3.EntitlementParser;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class FetchPurchaseIntentCoroutine extends L6.i_2 implements T6.e_2 {
    public final String $accessToken;
    public final StoreAccountApi $client;
    public final String $purchaseIntentId;
    public Object L$0;

    public FetchPurchaseIntentCoroutine(StoreAccountApi storeAccountApi, String purchaseIntentId, String accessToken, Continuation continuation) {
        super(2, continuation);
        this.$purchaseIntentId = purchaseIntentId;
        this.$client = storeAccountApi;
        this.$accessToken = accessToken;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchPurchaseIntentCoroutine fetchPurchaseIntentCoroutine = new FetchPurchaseIntentCoroutine(this.$client, this.$purchaseIntentId, this.$accessToken, continuation);
        fetchPurchaseIntentCoroutine.L$0 = obj;
        return fetchPurchaseIntentCoroutine;
    }

    @Override
    public final Object e(Object obj, Object continuation) {
        return ((FetchPurchaseIntentCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            K6.i_2.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);
            b7.e_2 idPattern = CheckoutUrls.idPattern;
            // Validation comes first, so a malformed id is never spliced into the request path;
            // the caller gets INVALID_REQUEST instead.
            if (!CheckoutUrls.isValidIntentId(this.$purchaseIntentId)) {
                throw AccountError.INVALID_REQUEST.INSTANCE;
            }
            JSONObject requestAuthorized = StoreAccountApi.requestAuthorized(this.$client, "commerce/purchase-intents/" + this.$purchaseIntentId, this.$accessToken, "GET", null, 24);
            Object result;
            try {
                b7.e_2 companion = PurchaseIntentStatus.INSTANCE;
                result = EntitlementParser.parseEntitlement(requestAuthorized);
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // A non-null value from E6.n_2.a on the result is turned into SERVER_ERROR; otherwise
            // the parsed value is returned as is.
            if (E6.n_2.a(result) != null) {
                throw AccountError.SERVER_ERROR.INSTANCE;
            }
            return result;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
