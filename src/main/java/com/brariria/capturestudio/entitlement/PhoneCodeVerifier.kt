/*
 * Verifies a phone number and one-time code while requesting a native OAuth authorization code in
 * the same call. invoke posts the trimmed phone and code with the OAuth parameters (state, nonce,
 * S256 PKCE challenge, install id, region). It accepts the reply only if it reports ok and holds a
 * nativeOAuth object with a non-blank code and the same state that was sent; otherwise it throws
 * an AccountError.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.PkcePair
import java.security.MessageDigest

internal class PhoneCodeVerifier(
    private val api: StoreAccountApi,
    private val state: String,
    private val nonce: String,
    private val pkce: PkcePair,
    private val installId: String,
    private val phone: String,
    private val code: String,
) {
    suspend operator fun invoke(): NativeEmailAuthorization {
        val request = mapOf(
            "phone" to phone.trim(),
            "code" to code.trim(),
            "nativeOAuth" to mapOf(
                "client_id" to "YOUR_CLIENT_ID",
                "redirect_uri" to "acmecapture://auth/callback",
                "response_type" to "code",
                "scope" to "openid profile:read profile:write entitlement:read device:read device:write sync:read sync:write commerce:handoff account:delete support:read support:write",
                "state" to state,
                "nonce" to nonce,
                "code_challenge" to pkce.challenge,
                "code_challenge_method" to "S256",
                "install_id" to installId,
                "device_name" to "Acme Capture Studio (Android)",
                "platform" to "android",
                "region" to api.region.code,
            ),
        )
        val body = api.postJson("auth/phone/verify-code", request)
        // A missing ok field counts as false, so it fails the same way as an explicit false.
        if (!body.optBoolean("ok", false)) throw AccountError.SERVER_ERROR
        val native = body.optJSONObject("nativeOAuth") ?: throw AccountError.INVALID_REQUEST
        val returnedState = native.optString("state")
        // This shadows the constructor's code: from here on it is the returned authorization code,
        // not the one-time code.
        val code = native.optString("code")
        // The returned state must match the one sent, compared in constant time.
        if (code.isBlank() || returnedState.isBlank() || !MessageDigest.isEqual(returnedState.toByteArray(), state.toByteArray())) {
            throw AccountError.INVALID_REQUEST
        }
        return NativeEmailAuthorization(
            code = code,
            state = returnedState,
            homeRegion = if (native.has("home_region")) native.getString("home_region") else null,
            accountId = if (native.has("account_id")) native.getString("account_id") else null,
        )
    }
}
