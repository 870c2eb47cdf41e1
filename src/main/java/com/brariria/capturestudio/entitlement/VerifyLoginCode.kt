/*
 * Verifies an emailed login code and in the same call requests a native OAuth authorization code
 * under PKCE. It accepts the result only if the server returns a non-blank code and the exact
 * state it was sent.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.PkcePair
import java.security.MessageDigest

class VerifyLoginCode(private val client: StoreAccountApi, private val expectedState: String, private val nonce: String, private val pkce: PkcePair, private val installId: String, private val email: String, private val code: String) {
    suspend operator fun invoke(): NativeEmailAuthorization {
        // This payload matches the one used for password login: the same client id, redirect,
        // scopes and S256 challenge, plus state, nonce, install id and region.
        val nativeOAuth = mapOf("client_id" to "capture-android-v1", "redirect_uri" to "examplesnap://auth/callback", "response_type" to "code", "scope" to "openid profile:read profile:write entitlement:read device:read device:write sync:read sync:write commerce:handoff account:delete support:read support:write", "state" to expectedState, "nonce" to nonce, "code_challenge" to pkce.challenge, "code_challenge_method" to "S256", "install_id" to installId, "device_name" to "Example Shot Suite (Android)", "platform" to "android", "region" to client.region.code)
        // Both email and code are trimmed, and marketingConsent is always sent as false.
        val json = client.postJson("auth/verify-code", mapOf("email" to email.trim(), "code" to code.trim(), "marketingConsent" to false, "nativeOAuth" to nativeOAuth))
        if (!json.optBoolean("ok", false)) throw AccountError.SERVER_ERROR.exception
        val authorization = json.optJSONObject("nativeOAuth") ?: throw AccountError.INVALID_REQUEST.exception
        val returnedState = authorization.optString("state")
        val authorizationCode = authorization.optString("code")
        // A blank authorization code or state fails first. The state is then compared
        // byte-for-byte with MessageDigest.isEqual.
        if (authorizationCode.isBlank() || returnedState.isBlank() || !MessageDigest.isEqual(returnedState.toByteArray(), expectedState.toByteArray())) throw AccountError.INVALID_REQUEST.exception
        // The optional home_region and account_id become null when missing.
        return NativeEmailAuthorization(authorizationCode, returnedState, if (authorization.has("home_region")) authorization.getString("home_region") else null, if (authorization.has("account_id")) authorization.getString("account_id") else null)
    }
}
