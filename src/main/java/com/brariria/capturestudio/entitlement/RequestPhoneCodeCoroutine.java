/*
 * Requests a code for a phone number by POSTing to auth/phone/request-code, then returns a
 * CodeRequestResult with the server's ttl if present. Like the email request, it never suspends,
 * and the whole call happens inside invokeSuspend.
 */
package com.brariria.capturestudio.entitlement;

import F6.C_2;

import account.CodeRequestResult;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class RequestPhoneCodeCoroutine extends L6.i_2 implements T6.e_2 {
    public final StoreAccountApi $client;
    public final String $phone;

    public RequestPhoneCodeCoroutine(StoreAccountApi storeAccountApi, String phone, Continuation continuation) {
        super(2, continuation);
        this.$client = storeAccountApi;
        this.$phone = phone;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RequestPhoneCodeCoroutine(this.$client, this.$phone, continuation);
    }

    @Override
    public final Object e(Object obj, Object continuation) {
        return ((RequestPhoneCodeCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            K6.i_2.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);
            // The body holds a single entry, the phone number passed through b7.h_2.T; no locale
            // or consent flag is sent.
            JSONObject postJson = StoreAccountApi.postJson(this.$client, "auth/phone/request-code", C_2.d(new E6.k("phone", b7.h_2.T(this.$phone).toString())));
            // A missing or false ok flag becomes SERVER_ERROR even though postJson returned a
            // reply.
            if (!postJson.optBoolean("ok", false)) {
                throw AccountError.SERVER_ERROR.INSTANCE;
            }
            // A non-numeric ttl reads as 0; an absent key gives null.
            Integer optInt = postJson.has("ttl") ? new Integer(postJson.optInt("ttl")) : null;
            return new CodeRequestResult(optInt);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
