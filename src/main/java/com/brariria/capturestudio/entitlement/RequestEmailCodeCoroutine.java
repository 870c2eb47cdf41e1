/*
 * Requests a code for an email address by POSTing to auth/request-code, and returns a
 * CodeRequestResult carrying the server's ttl when one is given. The request runs synchronously
 * inside invokeSuspend. create and e only make a fresh instance per continuation and run it once.
 */
package com.brariria.capturestudio.entitlement;

import F6.C_2;

import account.CodeRequestResult;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class RequestEmailCodeCoroutine extends L6.i_2 implements T6.e_2 {
    public final StoreAccountApi $client;
    public final String $email;
    public final String $locale;

    public RequestEmailCodeCoroutine(StoreAccountApi storeAccountApi, String email, String locale, Continuation continuation) {
        super(2, continuation);
        this.$client = storeAccountApi;
        this.$email = email;
        this.$locale = locale;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RequestEmailCodeCoroutine(this.$client, this.$email, this.$locale, continuation);
    }

    @Override
    public final Object e(Object obj, Object continuation) {
        return ((RequestEmailCodeCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            K6.i_2.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);
            // The body has three entries: the email passed through b7.h_2.T, the locale as given,
            // and marketingConsent always false.
            JSONObject postJson = StoreAccountApi.postJson(this.$client, "auth/request-code", C_2.e(new E6.k[]{new E6.k("email", b7.h_2.T(this.$email).toString()), new E6.k("locale", this.$locale), new E6.k("marketingConsent", Boolean.FALSE)}));
            // A reply that lacks ok, or has ok set to false, is treated as a server failure.
            if (!postJson.optBoolean("ok", false)) {
                throw AccountError.SERVER_ERROR.INSTANCE;
            }
            // ttl is null when the key is absent; if the key is present but not numeric, optInt
            // yields 0.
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
